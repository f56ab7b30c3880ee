/*
 * A horizontal scale view where a drag moves the ticks under a fixed red centre line. value keeps
 * the exact, unrounded reading during a drag, while getValue rounds it to one decimal, and
 * observers are told only when that rounded value changes. Subclasses choose where values go by
 * overriding notifySuger.
 */
package com.norvalio.tasly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.norvalio.tasly.observer.BloodSugerSubject;

/**
 * 饭前血糖尺 左右拖动刻度选择血糖值（4.0-20.0，精确到0.1），中间红线所指为当前值
 */
public class ruler_pre extends View {
	/**
	 * ruler_after declares its own static field of the same name, and its notifySuger uses that
	 * one instead of this.
	 */
	public static BloodSugerSubject sugerSubject = new BloodSugerSubject();

	private static final float MIN = 4.0f, MAX = 20.0f;
	private float value = 8;// 当前刻度（拖动中不取整）
	private float lastX;
	private float unit;// 每0.1的像素
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ruler_pre(Context context, AttributeSet attrs) {
		super(context, attrs);
		unit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(unit * 2);
	}

	/**
	 * 设置显示的血糖值
	 */
	public void initdata(float suger) {
		// Sets the reading without notifying observers.
		value = suger;
	}

	/**
	 * 当前血糖值，保留一位小数
	 */
	private double getValue() {
		// Example: 7.96 gives Math.round(79.6) = 80, then 8.0.
		return Math.round(value * 10) / 10.0;
	}

	/**
	 * 通知观察者血糖值
	 */
	protected void notifySuger(double suger) {
		sugerSubject.notifyObserverPreSuger(suger);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(
				resolveSize((int) (unit * 40), widthMeasureSpec),
				resolveSize((int) (unit * 8), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		int height = getHeight();
		canvas.drawColor(0xfff2f2f2);
		paint.setColor(0xff666666);
		// 每0.1一个刻度，整数刻度较长并标数字
		for (int i = Math.round(MIN * 10); i <= Math.round(MAX * 10); i++) {
			// Each tenth is unit pixels wide; example: value 8.0 puts tick 81 one unit right of
			// centre.
			float x = centerX + (i - value * 10) * unit;
			if (x < 0 || x > getWidth()) {
				continue;
			}
			float length = i % 10 == 0 ? height / 2f : i % 5 == 0 ? height / 3f
					: height / 5f;
			canvas.drawLine(x, 0, x, length, paint);
			if (i % 10 == 0) {
				canvas.drawText(String.valueOf(i / 10), x, height - unit, paint);
			}
		}
		paint.setColor(0xffff0000);
		canvas.drawRect(centerX - 2, 0, centerX + 2, height * 0.6f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// 刻度随手指移动，向左拖动值变大
			double old = getValue();
			// Pixels become tenths by dividing by unit, then whole units by dividing by 10;
			// example: a 16 px drag to the left with unit 8 raises value by 0.2.
			value -= (event.getX() - lastX) / unit / 10;
			value = Math.max(MIN, Math.min(MAX, value));
			lastX = event.getX();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				value = (float) getValue();// 松手停在刻度上
			}
			if (getValue() != old) {
				notifySuger(getValue());
			}
			invalidate();
			break;
		}
		return true;
	}
}
