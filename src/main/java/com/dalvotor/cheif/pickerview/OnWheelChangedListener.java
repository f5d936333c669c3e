package com.dalvotor.cheif.pickerview;

/**
 *
 * 当前数值更改事件监听
 *
 *
 */
public interface OnWheelChangedListener {
	/**
	 * 当监听到新值更改时，调用该方法
	 *
	 * @param wheel  相关的WheelView控件
	 * @param oldValue 之前选中的值
	 * @param newValue 该方法被调用之后暂时被选中的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
