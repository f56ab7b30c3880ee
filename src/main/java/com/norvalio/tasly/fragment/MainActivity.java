/*
 * Hosts a SlidingMenu whose content, left menu and secondary menu are three FrameLayouts built in
 * code. One transaction fills them with HomeFragment, LeftMenuFragment and RightMenuFragment. The
 * SlidingActivityBase methods delegate to sm, and Back closes an open menu before normal handling.
 */
package com.norvalio.tasly.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvalio.tasly.R;
import com.norvalio.tasly.slidingmenu.SlidingActivityBase;
import com.norvalio.tasly.slidingmenu.SlidingMenu;
import com.norvalio.tasly.stack.ScreenManager;

/**
 * 首页：主界面为带底导的HomeFragment，左侧为账户菜单，右侧为设置菜单
 */
public class MainActivity extends FragmentActivity implements SlidingActivityBase {
	private SlidingMenu sm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is pushed onto ScreenManager's stack as soon as it is created.
		ScreenManager.getScreenManager().pushActivity(this);
		sm = new SlidingMenu(this);
		// The frames get their ids before setContentView(sm), and the commit runs after it. The
		// replace() calls can therefore find each container by id.
		sm.setContent(frame(R.id.content_frame));
		// setBehindContentView hands the frame to sm.setMenu, so menu_frame becomes the left menu
		// that LeftMenuFragment fills.
		setBehindContentView(frame(R.id.menu_frame));
		sm.setSecondaryMenu(frame(R.id.menu_frame_two));
		setContentView(sm);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new LeftMenuFragment())
				.replace(R.id.menu_frame_two, new RightMenuFragment())
				.replace(R.id.content_frame, new HomeFragment())
				.commit();
	}

	/**
	 * Returns an empty FrameLayout carrying the given id, used only as a fragment container.
	 */
	private View frame(int id) {
		FrameLayout frame = new FrameLayout(this);
		frame.setId(id);
		return frame;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 菜单打开时返回键先回到主界面
		if (keyCode == KeyEvent.KEYCODE_BACK && sm.isMenuShowing()) {
			sm.showContent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return sm;
	}

	@Override
	public void showMenu() {
		sm.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		sm.showSecondaryMenu();
	}

	@Override
	public void showContent() {
		sm.showContent();
	}

	@Override
	public void toggle() {
		sm.toggle();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		// 首页没有ActionBar
	}

	@Override
	public void setBehindContentView(View view) {
		sm.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		// The given params are set on the view itself before it is passed to the menu.
		view.setLayoutParams(layoutParams);
		sm.setMenu(view);
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		sm.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}
}
