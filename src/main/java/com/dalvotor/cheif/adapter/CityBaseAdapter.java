/*
 * Backs an alphabetical city list grouped by each city's letter. The constructor fills the
 * caller's letter-to-index map and section array from the group starts, and getheadItem keeps
 * those start positions in headList. getItemViewType reads headList so that getView inflates a
 * heading layout for the first row of each group and a plain layout for the others.
 */
package com.dalvotor.cheif.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.CityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityBaseAdapter extends BaseAdapter{

	/**
	 * Must be an ArrayList or null, because the constructor casts it. Rows are read in order, so
	 * cities sharing a letter must sit together to form one group.
	 */
	ArrayList<CityInfo> list_item;
	/**
	 * getView casts this to Activity to reach the layout inflater.
	 */
	Context context;
	
	// 每个首字母分组的起始位置
	private List<Integer> headList;
	
	public CityBaseAdapter(Context context, List<CityInfo> objects,HashMap<String, Integer> alphaIndexer, String[] sections){

		this.context = context;
		list_item = (ArrayList<CityInfo>) objects;
		if (list_item == null) {
			list_item = new ArrayList<CityInfo>();
		}
		// A row starts a group when its letter differs from the previous row's letter; row 0 is
		// compared with a single space. Letters A, A, B give A→0 and B→2, and they fill sections
		// only at indexes 0 and 2, so sections needs a slot for every row.
		for (int i = 0; i < list_item.size(); i++) {
			String currentStr = list_item.get(i).getLetter();
			String previewStr = (i - 1) >= 0 ? list_item.get(i - 1)
					.getLetter() : " ";
			if (!previewStr.equals(currentStr)) {
				String name = list_item.get(i).getLetter();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
		this.headList = getheadItem();
	}
	
	/**
	 * Returns the indexes where the letter changes, and always includes 0, even for an empty list.
	 * Letters A, A, B, C, C give [0, 2, 3]; 0 is not added twice because the loop starts with row
	 * 0's own letter.
	 */
	private List<Integer> getheadItem() {
		List<Integer> tempList = new ArrayList<Integer>();
		tempList.add(0);
		if (list_item.isEmpty()) {
			return tempList;
		}
		String letter = list_item.get(0).getLetter();
		for (int i=0;i<list_item.size();i++) {
			String tempLetter = list_item.get(i).getLetter();
			if(!letter.equals(tempLetter)) {
				letter = tempLetter;
				tempList.add(i);
			}
		}
		return tempList;
	}
	
	// 列表变化（如搜索过滤）后重新计算分组起始位置
	@Override
	public void notifyDataSetChanged() {
		// Recomputed before super so that views redrawn for the change see the new group starts.
		this.headList = getheadItem();
		super.notifyDataSetChanged();
	}

	//获取当前位置的itemViewType(首字母的为1，其余为0)
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if(headList.contains(position)){
			type = 1;
		}
		return type;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		int viewType = getItemViewType(position);
		
		if(viewType==1){
			TopViewHolder topViewHolder = new TopViewHolder();
			view = ((Activity)context).getLayoutInflater().inflate(R.layout.adapter_item_city1, null);
            topViewHolder.alpha = (TextView) view.findViewById(R.id.alpha);
            topViewHolder.name = (TextView) view.findViewById(R.id.lng_city);
            topViewHolder.name.setText(list_item.get(position).getName());
            topViewHolder.alpha.setVisibility(View.VISIBLE);
            String letter = list_item.get(position).getLetter();
            if(letter.equals("#"))
            		letter = "热门城市";
            topViewHolder.alpha.setText(letter);
		} else {
			view = ((Activity)context).getLayoutInflater().inflate(R.layout.adapter_item_city2, null);
			ViewHolder holder = new ViewHolder();
            holder.alpha = (TextView) view.findViewById(R.id.alpha);
            holder.name = (TextView) view.findViewById(R.id.name);
	        // Row 0 is always in headList, so it never reaches this branch.
	        if (position >= 1) {                
	            holder.name.setText(list_item.get(position).getName());
	            String currentStr = list_item.get(position).getLetter();
	            String previewStr = (position - 1) >= 0 ? list_item.get(position).getLetter() : " ";
	            if (!previewStr.equals(currentStr)) {	
	                holder.alpha.setVisibility(View.VISIBLE);
	                if(currentStr.equals("#"))
	                		currentStr = "热门城市";
	                holder.alpha.setText(currentStr);
	            } 
	            else {
	                holder.alpha.setVisibility(View.GONE);
	            }
	        }
		}
        return view;
	}
	
	private class TopViewHolder{
		TextView alpha,name;
	}

	private class ViewHolder {
		TextView alpha,name;
	}

	private class ShViewHolder {
		EditText editText;
	}
	
	@Override
	public int getCount() {
		return list_item.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list_item.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
