package com.norvalio.tasly.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * @功能描述 SlidingActivity接口封装
 */
public interface SlidingActivityBase {

	/**
	 * 获得当前SlidingMenu对象
	 * 
	 * @return SlidingMenu对象
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * 显示SlidingMenu
	 */
	public void showMenu();

	/**
	 * 显示二级SlidingMenu
	 */
	public void showSecondaryMenu();

	/**
	 * 显示主界面
	 */
	public void showContent();

	/**
	 * 切换主界面与SlidingMenu
	 */
	public void toggle();

	/**
	 * 设置ActionBar是否随SlidingMenu滑动
	 * 
	 * @param slidingActionBarEnabled
	 *            是否启用
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

	/**
	 * setBehindContentView
	 * 
	 * @param view
	 *            Viewm对象
	 */
	public void setBehindContentView(View view);

	/**
	 * setBehindContentView
	 * 
	 * @param view
	 *            view对象
	 * @param layoutParams
	 *            布局对象
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * setBehindContentView
	 * 
	 * @param layoutResID
	 *            对象ID
	 */
	public void setBehindContentView(int layoutResID);

}
