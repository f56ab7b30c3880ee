package com.norvalio.tasly.stringwidget;

/**
 * 接口 适配器的封装
 */
public interface WheelAdapter {
	/**
	 * 取得适配器项目总个数
	 * @return 项目总个数
	 */
	public int getItemsCount();

	/**
	 * 取得某个项目的相应的文本
	 *  @param index
	 *            项目编号
	 *  @return 返回文本数据
	 */
	public String getItem(int index);

	/**
	 * 取得项目最大大长度
	 * @return 项目最大长度
	 */
	public int getMaximumLength();
}
