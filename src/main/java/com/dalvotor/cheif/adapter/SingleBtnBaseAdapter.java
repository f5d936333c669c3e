/*
 * Shows key/value entries with two text lines and an action icon, and the key also acts as a row
 * type: "0" and "1" mark footer rows drawn in smaller grey text with no icon. With the constructor
 * that takes historyList, every getCount call rebuilds showList from that history. It keeps at
 * most five entries and appends one footer row. showList is the caller's own list, so this rebuild
 * clears and refills it in place. A tap on the icon goes to the OnRvcListener with the row
 * position.
 */
package com.dalvotor.cheif.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.KeyValueFlagInfo;
import com.dalvotor.cheif.models.KeyValueInfo;
import com.dalvotor.cheif.utils.OnRvcListener;

import java.util.ArrayList;
import java.util.List;

public class SingleBtnBaseAdapter extends BaseAdapter {
	Context context;
	List<KeyValueFlagInfo> showList;
	int res;
	int imageRes;
	OnRvcListener onRvcListener;
	List<KeyValueFlagInfo> historyList;

	public SingleBtnBaseAdapter(Context context,int res, int imageRes,List<KeyValueFlagInfo> showList,OnRvcListener onRvcListener) {
		super();
		this.context=context;
		this.res=res;
		this.imageRes=imageRes;
		this.showList=showList;
		if (showList==null) {
			if (showList==null) {
				showList=new ArrayList<KeyValueFlagInfo>();
			}
		}
		this.onRvcListener=onRvcListener;
	}
	
	public SingleBtnBaseAdapter(Context context,int res, int imageRes,List<KeyValueFlagInfo> showList,List<KeyValueFlagInfo> historyList,OnRvcListener onRvcListener) {
		super();
		this.context=context;
		this.res=res;
		this.imageRes=imageRes;
		this.showList=showList;
		if (showList==null) {
			if (showList==null) {
				showList=new ArrayList<KeyValueFlagInfo>();
			}
		}
		this.historyList=historyList;
		if (historyList==null) {
			if (historyList==null) {
				historyList=new ArrayList<KeyValueFlagInfo>();
			}
		}
		this.onRvcListener=onRvcListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout view;

		view = (LinearLayout) convertView;
		// The key is read as the row-type code used below, the value as the first line, and text2
		// as the second line.
		String sTime=showList.get(position).getKvi().getKey();
		String sContent1 = showList.get(position).getKvi().getValue();
		String sContent2 = showList.get(position).getKvi().getText2();
		// text2 is cleaned so it never starts or ends with a comma. Example: ",a,,b," becomes
		// ",a,b,", then "a,b,", then "a,b".
		if (sContent2!=null) {
			if (sContent2.indexOf(",,")!=-1) {
				//临时处理多余的符合"，，"
				sContent2=sContent2.replace(",,", ",");
			}
			if (sContent2.indexOf(",")==0) {
				sContent2=sContent2.substring(1);
			}
			// The length check stops substring(0, -1) on an empty string, where lastIndexOf
			// returns -1, which also equals length minus 1.
			if (sContent2.lastIndexOf(",")==sContent2.length()-1 && sContent2.length()!=0) {
				sContent2=sContent2.substring(0,sContent2.length()-1);
			}
		}
		if (view == null) {
			view = (LinearLayout) ((Activity) context).getLayoutInflater()
					.inflate(res, null);
		}
		TextView tvContent1 = (TextView) view.findViewById(R.id.adaper_tv_content1);
		TextView tvContent2 = (TextView) view.findViewById(R.id.adaper_tv_content2);
		tvContent1.setText(sContent1);
		tvContent2.setText(sContent2);
		ImageView image = (ImageView) view.findViewById(R.id.adapter_iv_flag);
		image.setImageResource(imageRes);
		// "0" and "1" are the footer keys that addItemAtListLast creates.
		if (sTime.equals("0") || sTime.equals("1")) {
			image.setVisibility(View.GONE);
			tvContent1.setTextColor(context.getResources().getColor(R.color.darkslategray));
			tvContent1.setTextSize(14);
		}else {
			image.setVisibility(View.VISIBLE);
			tvContent1.setTextColor(context.getResources().getColor(R.color.black));
			tvContent1.setTextSize(18);
		}
		//点击事件
			image.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("rawtypes")
				@Override
				public void onClick(View v) {
					onRvcListener.callBack(position, v, null);
				}
			});
		return view;
	}

	/**
	 * If the last history entry already has key "0", the history is copied unchanged. Otherwise,
	 * more than five entries gives the first five plus a "show more" footer with key "1". Five or
	 * fewer gives all of them plus a "clear history" footer with key "0". Example: eight entries
	 * give six rows.
	 */
	private void groupList() {
		// Clearing the list removes the caller's items too, since showList refers to the caller's
		// list.
		this.showList.clear();
		int count;
		String sCount;
		String sTemp;
		if (historyList.size()!=0) {
			if (historyList.get(historyList.size()-1).getKvi().getKey().equals("0")) {
				this.showList.addAll(historyList);
			} else {
				if (historyList.size()>5) {
					count=5;
					sCount="1";
					sTemp="显示更多历史记录";
					for (int i = 0; i < historyList.size(); i++) {
						if (i<count) {
							this.showList.add(historyList.get(i));
						}
					}
				}else {
					sCount="0";
					sTemp="清空历史记录";
					this.showList.addAll(historyList);
				}
				addItemAtListLast(sTemp, sCount);
			}
		}
	}
	
	/**
	 * The footer's code goes into the key and its label into the value, and its flag is left at
	 * the default.
	 */
	private void addItemAtListLast(String sContent,String sTime){
		List<Object> objs = new ArrayList<Object>();
		objs.add(sContent);
		objs.add(sTime);
		
		KeyValueFlagInfo kvf = new KeyValueFlagInfo();
		KeyValueInfo kvi= new KeyValueInfo(sTime,sContent);
		kvf.setKvi(kvi);
		this.showList.add(kvf);
	}
	
	@Override
	public int getCount() {
		// With the first constructor historyList stays null, so showList is shown exactly as it
		// was passed in.
		if (this.historyList!=null) {
			groupList();
		}
		return showList.size();
	}

	@Override
	public Object getItem(int position) {
		return showList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
