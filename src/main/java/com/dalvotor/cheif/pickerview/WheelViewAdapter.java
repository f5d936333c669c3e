package com.dalvotor.cheif.pickerview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View适配器
 * 
 * 
 */
public interface WheelViewAdapter {
	/**
	 * Gets count of items
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * 获取当前控件的View
	 * 
	 * @param index
	 *            The item index
	 * @param convertView
	 *            The old view to reuse if possible. Note: You should check that
	 *            this view is non-null and of an appropriate type before using.
	 *            If it is not possible to convert this view to display the
	 *            correct data, this method can create a new view.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return the wheel item View.
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Get a View that displays an empty wheel item placed before the first or
	 * after the last wheel item.
	 * 
	 * @param convertView
	 *            the old view to reuse if possible. Note: You should check that
	 *            this view is non-null and of an appropriate type before using.
	 *            If it is not possible to convert this view to display the
	 *            correct data, this method can create a new view.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return empty wheel item View.
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册一个新的观察者
	 * 
	 * @param observer
	 *            the observer to be registered
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销现有的观察者
	 * 
	 * @param observer
	 *            the observer to be unregistered
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
