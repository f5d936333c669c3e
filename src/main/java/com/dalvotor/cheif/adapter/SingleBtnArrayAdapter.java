/*
 * Shows ArrayAdapter rows, each with a text label and a fixed add icon. A tap on the icon reports
 * the row position to the OnRvcListener set through setOnRvcListener. Items are read back as
 * Strings, so T must be String when the adapter is used.
 */
package com.dalvotor.cheif.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.utils.OnRvcListener;

import java.util.ArrayList;
import java.util.List;

public class SingleBtnArrayAdapter<T> extends ArrayAdapter<T> {
	Context context;
	int res;
	int imageRes;
	OnRvcListener onRvcListener;
	List<T> showList;

	public SingleBtnArrayAdapter(Context context,int res,List<T> showList) {
		// The same list is handed to ArrayAdapter and kept in showList, so both read the same
		// items.
		super(context,res, showList);
		this.context=context;
		this.res=res;
		this.imageRes=R.drawable.policy_search_add;
		this.showList=showList;
		if (showList==null) {
			if (showList==null) {
				showList=new ArrayList<T>();
			}
		}
	}
	
	public void setOnRvcListener(OnRvcListener onRvcListener){
		this.onRvcListener=onRvcListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout view;

		if (convertView==null) {
			view = (LinearLayout)((Activity)context).getLayoutInflater().inflate(res,null);
		}else{
			view =(LinearLayout)convertView;
		}
		
		// A position past the end of showList leaves the view unbound rather than throwing.
		if (showList.size()>position) {
			// The cast throws ClassCastException if the items are not Strings.
			String sContent = (String) showList.get(position);
			TextView tv_key = (TextView) view.findViewById(R.id.adaper_tv_key);
			tv_key.setText(sContent);
			ImageView image = (ImageView) view.findViewById(R.id.adapter_iv_flag);
			image.setImageResource(imageRes);
			//点击事件
				image.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("rawtypes")
					@Override
					public void onClick(View v) {
						onRvcListener.callBack(position, v, null);
					}
				});
		}
		return view;
	}
}
