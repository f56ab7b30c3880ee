/*
 * Wraps an Activity to read the screen height in pixels from its display metrics.
 */
package com.norvalio.tasly.widget;

import android.app.Activity;

/**
 * 屏幕信息
 */
public class ScreenInfo {
	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
