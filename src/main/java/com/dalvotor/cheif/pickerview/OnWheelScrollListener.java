package com.dalvotor.cheif.pickerview;

/**
 *
 * 监听滚动控件状态
 *
 * <p>
 * 当WheelView控件对象开始滚动或是结束滚动时，调用这个方法来接收通知
 *
 *
 */
public interface OnWheelScrollListener {
    /**
     * 当滚动开始后，调用该方法
     *
     * @param wheel  相关的WheelView控件
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当滚动结束后，调用该方法
     *
     * @param wheel  相关的WheelView控件
     */
    void onScrollingFinished(WheelView wheel);
}
