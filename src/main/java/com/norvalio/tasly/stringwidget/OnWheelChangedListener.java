package com.norvalio.tasly.stringwidget;

/**
 * 接口 监听滚轮值改变
 */
public interface OnWheelChangedListener {
    /**
     * 滚动方法
     * @param wheel
     *            所改变的滚轮
     * @param oldValue
     *            旧的值
     * @param newValue
     *            新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
