package com.norvalio.tasly.stringwidget;

/**
 * 接口 滚动监听
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始的方法
     * @param wheel
     *            滚动的滚轮
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束的方法
     * @param wheel
     *            所滚动的滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
