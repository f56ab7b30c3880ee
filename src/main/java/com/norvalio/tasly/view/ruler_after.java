/*
 * Reuses all of ruler_pre's dragging and drawing and only sends value changes to its own static
 * subject's after-meal notification.
 */
package com.norvalio.tasly.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norvalio.tasly.observer.BloodSugerSubject;

/**
 * 饭后血糖尺 与饭前血糖尺相同，值通知饭后血糖的观察者
 */
public class ruler_after extends ruler_pre {
	public static BloodSugerSubject sugerSubject = new BloodSugerSubject();

	public ruler_after(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void notifySuger(double suger) {
		sugerSubject.notifyObserverAfterSuger(suger);
	}
}
