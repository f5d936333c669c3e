/*
 * Shows each MavinInfo as an adapter_mavin row with red-labelled name, project and trade lines, a
 * placeholder head picked by sex when no avatar is given, and an arrow image set by isPoint. Rows
 * are recycled through a ViewHolder kept on each view's tag.
 */
package com.dalvotor.cheif.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.MavinInfo;

import java.util.List;

/**
 * 达人特聘适配器
 */
public class MavinAdapter extends BaseAdapter {
	private Context mContext;
	private List<MavinInfo> arrayMavin;
	
	/**
	 * The list is kept by reference and read directly by getCount and getView, so it must not be
	 * null and later changes to it show after a refresh.
	 */
	public MavinAdapter(Context context,List<MavinInfo> arrayMavin) {
		this.mContext=context;
		this.arrayMavin=arrayMavin;
	}

	@Override
	public int getCount() {
		return arrayMavin.size();
	}

	@Override
	public MavinInfo getItem(int position) {
		return arrayMavin.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MavinInfo mavin = arrayMavin.get(position);
		ViewHolder holder;
		if (view == null) {
			// mContext must be an Activity, as the inflater is taken from it.
			view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.adapter_mavin, null);
			holder = new ViewHolder();
			holder.ivHead=(ImageView)view.findViewById(R.id.iv_adapter_mavin);
			holder.ivGo=(ImageView)view.findViewById(R.id.iv_adapter_go);
			holder.name=(TextView)view.findViewById(R.id.tv_name);
			holder.item=(TextView)view.findViewById(R.id.tv_item);
			holder.vocation=(TextView)view.findViewById(R.id.tv_vocation);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Each line is built as HTML so only the label prefix is colored; the field value is
		// appended after it.
		holder.name.setText(Html.fromHtml("<font color='#A41303'>姓名：</font>"+mavin.getName()));
		holder.item.setText(Html.fromHtml("<font color='#A41303'>项目：</font>"+mavin.getItem()));
		holder.vocation.setText(Html.fromHtml("<font color='#A41303'>行业：</font>"+mavin.getVocation()));
		/*性别头像*/
		if(TextUtils.isEmpty(mavin.getAvatar())){
			if("女".equals(mavin.getSex()))
				holder.ivHead.setImageDrawable(mContext.getResources().getDrawable(R.drawable.head_information_woman));
			else
				holder.ivHead.setImageDrawable(mContext.getResources().getDrawable(R.drawable.head_information_man));
		}
		// Both branches set an image, so a recycled row never keeps the previous row's arrow.
		if(mavin.isPoint()){//如果操作过就设置
			holder.ivGo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.policy_go_down));
		}else {
			holder.ivGo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.policy_go_default));
		}
		return view;
	}
	
	private class ViewHolder{
		private ImageView ivHead;
		private TextView name;
		private TextView item;
		private TextView vocation;
		private ImageView ivGo;
	}
}
