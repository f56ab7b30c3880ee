/*
 * Drives five wheel views taken from a given layout as a date picker for years 1900 to 2100, with
 * optional hour and minute wheels. initDateTimePicker fills each wheel with zero-padded numbers
 * and selects the starting values. It also adds a listener so that changing the year or month
 * rebuilds the day wheel through updateDays. getTime reads the selected items back into a
 * dash-separated string. Set screenheight before initDateTimePicker, because the text size is
 * computed from it there.
 */
package com.norvalio.tasly.widget;

import android.view.View;

import com.norvalio.tasly.R;
import com.norvalio.tasly.stringwidget.ArrayWheelAdapter;
import com.norvalio.tasly.stringwidget.OnWheelChangedListener;
import com.norvalio.tasly.stringwidget.WheelView;

import java.util.Calendar;

/**
 * 日期时间滚轮 年、月、日，可选时、分
 */
public class WheelMain {
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	/**
	 * Read only in initDateTimePicker; if it is left at 0 there, the text size becomes 0.
	 */
	public int screenheight;// 屏幕高度，决定字体大小
	private boolean hasTime;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hour;
	private WheelView wv_min;

	public WheelMain(View view, boolean hasTime) {
		this.hasTime = hasTime;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hour = (WheelView) view.findViewById(R.id.hour);
		wv_min = (WheelView) view.findViewById(R.id.min);
	}

	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/**
	 * 月份从0开始，与Calendar.MONTH一致
	 */
	public void initDateTimePicker(int year, int month, int day, int hour,
			int minute) {
		wv_year.setAdapter(new ArrayWheelAdapter<String>(numbers(START_YEAR,
				END_YEAR)));
		// The wheel index is offset from START_YEAR, so year 2000 selects item 100.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new ArrayWheelAdapter<String>(numbers(1, 12)));
		wv_month.setCurrentItem(month);
		// The day wheel is rebuilt after the year and month are selected so its length fits them;
		// day is 1-based, hence item day - 1.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		wv_hour.setAdapter(new ArrayWheelAdapter<String>(numbers(0, 23)));
		wv_hour.setCurrentItem(hour);
		wv_min.setAdapter(new ArrayWheelAdapter<String>(numbers(0, 59)));
		wv_min.setCurrentItem(minute);
		// 年、月改变时日数随之改变
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		if (!hasTime) {
			wv_hour.setVisibility(View.GONE);
			wv_min.setVisibility(View.GONE);
		}
		// For example, a screen 1920 pixels high gives a text size of 64.
		int textSize = screenheight / 30;
		for (WheelView wheel : new WheelView[] { wv_year, wv_month, wv_day,
				wv_hour, wv_min }) {
			wheel.setTextSize(textSize);
		}
	}

	/**
	 * 按所选年月设置日数
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time's fields so that only year, month and day 1 are set;
		// getActualMaximum then gives that month's length, such as 28 or 29 for month index 1.
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem(), 1);
		wv_day.setAdapter(new ArrayWheelAdapter<String>(numbers(1,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH))));
	}

	private static String[] numbers(int from, int to) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			// %02d pads single digits, so months and days read as 03 while the year in getTime is
			// added unpadded.
			items[i] = String.format("%02d", from + i);
		}
		return items;
	}

	/**
	 * 所选时间，格式yyyy-MM-dd HH:mm（无时间时yyyy-MM-dd）
	 */
	public String getTime() {
		// The year is computed from the index, while month and day take the adapter's padded
		// label.
		String date = (START_YEAR + wv_year.getCurrentItem()) + "-"
				+ wv_month.getAdapter().getItem(wv_month.getCurrentItem())
				+ "-" + wv_day.getAdapter().getItem(wv_day.getCurrentItem());
		if (!hasTime) {
			return date;
		}
		return date + " "
				+ wv_hour.getAdapter().getItem(wv_hour.getCurrentItem()) + ":"
				+ wv_min.getAdapter().getItem(wv_min.getCurrentItem());
	}
}
