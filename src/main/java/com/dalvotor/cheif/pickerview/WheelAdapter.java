package com.dalvotor.cheif.pickerview;

/**
 *轮转视图适配器
 *
 *
 */
public interface WheelAdapter {

	/**
	 * 得到当前轮播的总数
	 */
	int getItemsCount();

	/**
	 * 获取数据对象
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);

	/**
	 * 获取最大字符长度
	 * 
	 * @return the maximum length of item texts
	 */
	int getMaximumLength();
}
