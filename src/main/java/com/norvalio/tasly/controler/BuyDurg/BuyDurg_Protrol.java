/*
 * Shows a fixed agreement page; the back arrow and the back key both pop the top screen of the
 * ScreenManager stack, and subclasses only change which layout is inflated.
 */
package com.norvalio.tasly.controler.BuyDurg;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.stack.ScreenManager;
import com.umeng.analytics.MobclickAgent;

/**购药协议页面，由购药信息页的协议链接打开**/
public class BuyDurg_Protrol extends Activity {
	private ImageView iv_prestep;// 返回
	/**
	 * Read in onCreate, so a subclass must set it in an initializer or constructor for it to take
	 * effect.
	 */
	protected int layoutId = R.layout.view_buydurg_protrol;// 协议页面的布局

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeats from holding the key go to the
		// default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 结束Activity&从栈中移除该Activity
			ScreenManager.getScreenManager().popActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		ScreenManager.getScreenManager().pushActivity(this);
		iv_prestep = (ImageView) findViewById(R.id.prestep_view);
		iv_prestep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.getScreenManager().popActivity();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
