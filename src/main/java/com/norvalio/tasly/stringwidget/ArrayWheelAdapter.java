/*
 * Exposes an array to WheelView, turning each element into text with toString; out-of-range
 * indexes give null, which WheelView uses to skip rows that do not exist.
 */
package com.norvalio.tasly.stringwidget;

/**
 * 数组适配器 滚轮显示数组中的项目
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
