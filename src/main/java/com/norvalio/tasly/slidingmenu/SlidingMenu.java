/*
 * Stacks up to three full-size children, a content view and two menus, in a FrameLayout and
 * switches between them purely by visibility: the chosen view becomes VISIBLE and every other one
 * that is set becomes GONE.
 */
package com.norvalio.tasly.slidingmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 
 * @功能描述 侧滑菜单：主界面、左侧菜单和右侧二级菜单叠放，每次只显示其中一个
 */
public class SlidingMenu extends FrameLayout {
	private View content;
	private View menu;
	private View secondaryMenu;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * 设置主界面
	 */
	public void setContent(View view) {
		content = replace(content, view);
		showContent();
	}

	/**
	 * 设置左侧菜单
	 */
	public void setMenu(View view) {
		menu = replace(menu, view);
		// A newly set menu starts hidden, even if the menu it replaces was showing.
		menu.setVisibility(View.GONE);
	}

	/**
	 * 设置右侧二级菜单
	 */
	public void setSecondaryMenu(View view) {
		secondaryMenu = replace(secondaryMenu, view);
		secondaryMenu.setVisibility(View.GONE);
	}

	public View getContent() {
		return content;
	}

	public View getMenu() {
		return menu;
	}

	public View getSecondaryMenu() {
		return secondaryMenu;
	}

	public void showContent() {
		show(content);
	}

	public void showMenu() {
		show(menu);
	}

	public void showSecondaryMenu() {
		show(secondaryMenu);
	}

	public boolean isMenuShowing() {
		// True for either menu, so toggle also closes the secondary menu and returns to the
		// content.
		return isShown(menu) || isShown(secondaryMenu);
	}

	public boolean isSecondaryMenuShowing() {
		return isShown(secondaryMenu);
	}

	/**
	 * 菜单显示时回到主界面，否则打开左侧菜单
	 */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/**
	 * Detaches view from any current parent first, since addView throws for a view that already
	 * has one; view must not be null.
	 */
	private View replace(View old, View view) {
		if (old != null) {
			removeView(old);
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	private void show(View shown) {
		for (View v : new View[] { content, menu, secondaryMenu }) {
			if (v != null) {
				// If shown is null, as with showMenu before setMenu, every set view is hidden.
				v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
			}
		}
	}

	private static boolean isShown(View v) {
		return v != null && v.getVisibility() == View.VISIBLE;
	}
}
