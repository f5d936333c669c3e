/*
 * Binds GovInfo policy items to swipeable list rows whose title can highlight a search keyword,
 * whose black title and pressed arrow mark items already read, and whose hidden menu offers
 * favorite, share and comment. Read state comes from comma-joined ids in the "page_view"
 * preference plus GovInfos, the items opened this session, which setListSelectItem writes into the
 * preference. Click handlers and showToast reach a row's views by position through maps refreshed
 * in getView. The inherited overDataChanged flag blocks menu taps while a slide runs, and opening
 * an item starts WebActivity and registers callbacks for favoriting and paging.
 */
package com.dalvotor.cheif.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.activity.WebActivity;
import com.dalvotor.cheif.models.GovInfo;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;
import com.dalvotor.cheif.utils.OnRvcBookPolicy;
import com.dalvotor.cheif.utils.OnRvcListener;
import com.dalvotor.cheif.utils.OnRvcWebInsideFlow;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.utils.Utils;
import com.dalvotor.cheif.views.SlidingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class HotGovInfoAdapter extends GovAdapter{

	private Context context;
	private OnRvcListener onRvcListener;

	private List<GovInfo> GovInfoList;//新闻列表
	/**
	 * Items opened this session whose ids may not yet be in the preference; they render as read,
	 * and in view-count mode their count shows one more than getViews.
	 */
	private List<GovInfo> GovInfos;//选中变颜色

	/**
	 * Each map holds, per list position, the row views most recently bound by getView; entries are
	 * overwritten as rows are recycled, and lookups by position expect that position to have been
	 * bound at least once.
	 */
	private Map<Integer, SlidingLayout> slidingMap;
	private Map<Integer, ImageView> leftMap;
	private Map<Integer, TextView> tvContentMap;
	private Map<Integer, TextView> checksMap;
	private Map<Integer, ImageView> goMap;

	private String keyword;
	private View tempView;
	/**
	 * Reapplied at the end of getView so an open menu survives rebinding.
	 */
	private int opendPosition = -1;//-1表示没有打开的项
	private int policyOrComment = 0;//0为政策，1为评论
	/**
	 * The "page_view" preference value, read ids joined by commas, and its split form; the two are
	 * refreshed together whenever the preference is written.
	 */
	private String pageView, pageViewItem[];
	/**
	 * Messages run on the thread that created the adapter: 0 sets overDataChanged to allow menu
	 * taps again, 1 refreshes the list, and 2 and 3 pass a delayed share or comment tap to
	 * onRvcListener with the row position in arg1 and the tapped button in obj.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				overDataChanged = true;
			}
			if(msg.what == 1){
				notifyDataSetChanged();
			}
			if(msg.what==2){
				onRvcListener.callBack(msg.arg1, (View)msg.obj,null);
			}
			if(msg.what==3){
				onRvcListener.callBack(msg.arg1, (View)msg.obj,null);
			}
		}
	};
	
	
	public HotGovInfoAdapter(Context context, List<GovInfo> GovInfoList, OnRvcListener onRvcListener){
		this.context = context;
		this.GovInfoList = GovInfoList;
		// A null list becomes an empty one, so getCount returns 0.
		if(this.GovInfoList == null){
			this.GovInfoList = new ArrayList<GovInfo>();
		}
		this.onRvcListener = onRvcListener;

		GovInfos = new ArrayList<GovInfo>();
		slidingMap = new HashMap<Integer, SlidingLayout>();
		leftMap = new HashMap<Integer, ImageView>();
		tvContentMap = new HashMap<Integer, TextView>();
		checksMap = new HashMap<Integer, TextView>();
		goMap = new HashMap<Integer, ImageView>();
		// db and overDataChanged are inherited from GovAdapter; favorites are inserted and deleted
		// through db.
		db = ChiefPolicyDB.getInstance(context);
		pageView = Tools.getPre(context, "page_view");
		pageViewItem = pageView.split(",");
	}

	public int getOpendPosition() {
		return opendPosition;
	}
	
	/*设置打开的项*/
	public void setOpendPosition(int opendPosition) {
		this.opendPosition = opendPosition;
	}
	
	/*设置列表选中项目*/
	public void setListSelectItem(){
		// Appends each session item whose id is absent, re-reading the preference after every
		// write so an id repeated in GovInfos is stored once. Example: page_view "a,b" with
		// GovInfos ids b and c becomes "a,b,c". GovInfos itself is left unchanged.
		for (GovInfo temp : GovInfos) {
			boolean tempFlag = true;
			for (String string : pageViewItem) {	
				if(string != null && string.equals(temp.getId())){
					tempFlag = false;
				}
			}
			if(tempFlag){
				String newPageView = pageView + "," + temp.getId();
				Tools.setPre(context, "page_view", newPageView);
				pageView = Tools.getPre(context, "page_view");
				pageViewItem = pageView.split(",");
			}

		}
	}


	public void setPolicyOrComment(int policyOrComment) {
		this.policyOrComment = policyOrComment;
		// The open menu is reset because the meaning of the counter column changes with the mode.
		opendPosition = -1;
	}

	public void setKeywords(String keyword) {
		this.keyword = keyword;
	}

	
	@Override
	public int getCount() {
		return GovInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return GovInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GovInfo gov = GovInfoList.get(position);
		View view = convertView;
		final ViewHolder holder;
		if(view == null){
			// context must be an Activity, as the inflater is taken from it.
			view = ((Activity)context).getLayoutInflater().inflate(R.layout.new_policy_list_row, null);
			holder = new ViewHolder();
			holder.listLayout = view.findViewById(R.id.policy_list_layout);
			holder.sliding = (SlidingLayout) view.findViewById(R.id.slidingLayout);
			holder.favorite = (Button)view.findViewById(R.id.item_favorite);//收藏
			holder.share = (Button) view.findViewById(R.id.item_share);//分享
			holder.comment = (Button) view.findViewById(R.id.item_comment);//评论

			holder.ivLeft = (ImageView) view.findViewById(R.id.new_policy_add_show);
			holder.policy_type = (ImageView) view.findViewById(R.id.policy_type);
			holder.isF = (ImageView) view.findViewById(R.id.policy_isfavorite);
			holder.go = (ImageView) view.findViewById(R.id.newPolicyIVRight);
			holder.tvContent = (TextView) view.findViewById(R.id.newPolicyTVContent);
			// Saved before any color change so unread rows can get back the layout's own title
			// color after a recycled row was painted black.
			holder.titleColors = holder.tvContent.getTextColors();
			holder.checks = (TextView) view.findViewById(R.id.new_policy_checks);
			holder.checks.setVisibility(View.VISIBLE);
			holder.tvTime = (TextView) view.findViewById(R.id.newPolicyTVTime);
			holder.tvFrom = (TextView) view.findViewById(R.id.newPolicyTVFrom);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		holder.ivLeft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_policy_item_show_default));
		// Refreshed on every bind so position lookups in click handlers find the views now showing
		// this item.
		slidingMap.put(position, holder.sliding);
		leftMap.put(position, holder.ivLeft);
		tvContentMap.put(position, holder.tvContent);
		checksMap.put(position, holder.checks);
		goMap.put(position, holder.go);

		//添加数据
		holder.ivLeft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_policy_item_show_default));
		String title = gov.getTitle();
		if(title == null){
			title = "";
		}
		String[] arrayTitle = null;

		/*关键字修改标题*/
		if(!TextUtils.isEmpty(keyword)){
			if(title.indexOf(keyword) != -1){
				arrayTitle = title.split(Pattern.quote(keyword), -1);
			}
			if(arrayTitle != null){
				String contentTitle = "";
				for(String s : arrayTitle){
					contentTitle += s;
					contentTitle +="<b><font color=\"#A41303\" >"+keyword+"</font></b>";
				}
				int length = Html.fromHtml(contentTitle).length();
				if(length > keyword.length()){
					holder.tvContent.setText(Html.fromHtml(contentTitle).subSequence(0, length-keyword.length()));
				}else {
					holder.tvContent.setText(title);
				}
			}else {
				holder.tvContent.setText(title);
			}

		}else {
			holder.tvContent.setText(title);			
		}

		holder.tvContent.setTag(gov.getUrl());
		holder.tvTime.setText(Utils.StringToFormatDate(gov.getPubDate(), "yyyy-MM-dd"));
		holder.tvFrom.setText(gov.getFromSource());
		// The type icon is picked by the last character of the type string: 1, 2 or 3.
		if(gov.getType().endsWith("1")){
			holder.policy_type.setBackgroundResource(R.drawable.type1);
		}
		if(gov.getType().endsWith("2")){
			holder.policy_type.setBackgroundResource(R.drawable.type2);
		}
		if(gov.getType().endsWith("3")){
			holder.policy_type.setBackgroundResource(R.drawable.type3);
		}
		// ivLeft's tag carries the favorite state as "0" for not favorite and "1" for favorite.
		if(!gov.getIsfav()){
			holder.isF.setVisibility(View.INVISIBLE);
			holder.favorite.setBackgroundResource(R.drawable.item_dialog_fav_default);
			holder.ivLeft.setTag("0");
		}else {
			holder.isF.setVisibility(View.VISIBLE);
			holder.favorite.setBackgroundResource(R.drawable.item_dialog_fav_down);
			holder.ivLeft.setTag("1");
		}

		// Matches this item's id against the ids stored as read.
		boolean tempFlag = true;//false表示选中
		for (String string : pageViewItem) {
			if(string != null && string.equals(gov.getId())){
				tempFlag = false;
			}
		}
		
		// Stored-read and session-opened items share the read look; any other item returns to the
		// default color and arrow.
		if(!tempFlag){
			holder.tvContent.setTextColor(Color.BLACK);
			holder.go.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.policy_go_down));
		}else if(GovInfos.contains(gov)){
			holder.tvContent.setTextColor(Color.BLACK);
			holder.go.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.policy_go_down));
		}else {
			holder.tvContent.setTextColor(holder.titleColors);
			holder.go.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.policy_go_default));
		}
		
		// In view mode a stored-read item shows its own count, a session-opened one shows one more
		// to include the view just made, and zero shows blank. getViews and getComments must hold
		// decimal integers, as they pass through Integer.parseInt.
		if(policyOrComment == 0){
			if(!tempFlag){
				if(Integer.parseInt(gov.getViews()) > 0){
					holder.checks.setText(gov.getViews());
				}else {
					holder.checks.setText("");
				}
			}else if(GovInfos.contains(gov)){
				holder.checks.setText((Integer.parseInt(gov.getViews())+1)+"");
			}else {
				if(Integer.parseInt(gov.getViews()) > 0){
					holder.checks.setText(gov.getViews());
				}else {
					holder.checks.setText("");
				}
			}
		}
		if(policyOrComment == 1){
			if(Integer.parseInt(gov.getComments()) > 0){
				holder.checks.setText(gov.getComments());
			}else {
				holder.checks.setText("");
			}

		}

		/*list click*/
		holder.listLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickListItem(position, v);
				
				if(opendPosition != -1){//closeView
					slidingMap.get(opendPosition).setDefault();
					leftMap.get(opendPosition).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_policy_item_show_default));
					setOpendPosition(-1);
				}
			}
		});

		/*打开与关闭slidingLayout*/
		holder.ivLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(overDataChanged){
					overDataChanged = false;
					showToast(position, v);
				}
			}
		});

		//收藏
		holder.favorite.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(overDataChanged){
					gov.setIsfav(!gov.getIsfav());
					if(gov.getIsfav()){
						leftMap.get(position).setTag("0");
						GovInfo temp = GovInfoList.get(position);
						temp.setIsfav(true);
						db.insertFavorite(temp);
						onRvcListener.callBack(position, v, "0");
					}else {
						leftMap.get(position).setTag("1");
						GovInfo temp = GovInfoList.get(position);
						temp.setIsfav(false);
						db.deleteFavorite("id=?", new String[]{temp.getId()});
						onRvcListener.callBack(position, v, "1");
					}
					
					if(tempView != null){
						showToast(position, tempView);
					}
					handler.sendEmptyMessageDelayed(1, 500);
				}
			}
		});

		//分享
		holder.share.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The menu closes at once while the share callback waits 500 ms through handler
				// message 2.
				if(overDataChanged){
					slidingMap.get(position).setDefault();
					leftMap.get(position).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_policy_item_show_default));

					Message msg = new Message();
					msg.arg1 = position;
					msg.obj = v;
					msg.what = 2;//share
					handler.sendMessageDelayed(msg, 500);
				}	
			}
		});

		//评论
		holder.comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as share, with handler message 3 for the comment callback.
				if(overDataChanged){
					slidingMap.get(position).setDefault();
					leftMap.get(position).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_policy_item_show_default));

					Message msg = new Message();
					msg.arg1 = position;
					msg.obj = v;
					msg.what = 3;//comment
					handler.sendMessageDelayed(msg, 500);
				}				
			}
		});

		// Recycled rows may still show another row's slide state, so the open or closed state is
		// set on every bind.
		if(opendPosition == position){//初始化
			holder.sliding.open();
			holder.ivLeft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_policy_item_show_down));
		}else {
			holder.sliding.setDefault();
			holder.ivLeft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_policy_item_show_default));
		}
		return view;
	}


	/**
	 * Marks the item read on screen, starts WebActivity for it, and registers the two static
	 * callbacks WebActivity uses to report favorite changes and to page to neighbouring items.
	 */
	public void setOnClickListItem(int position, View v) {
		final GovInfo gov = GovInfoList.get(position);
		TextView tvContent = tvContentMap.get(position);
		TextView checks = checksMap.get(position);
		ImageView go = goMap.get(position);
		tvContent.setTextColor(Color.BLACK);

		// The item's comment count is published through a static field before the web page starts.
		StaticInfo.Comments = gov.getComments();
		
		boolean tempFlag = true;//false表示选中
		for (String string : pageViewItem) {
			if(string != null && string.equals(gov.getId())){
				tempFlag = false;
			}
		}
		
		// Only a first opening counts: the item joins GovInfos, its counter rises by one in view
		// mode, and onRvcListener gets null content to mark it read.
		if(tempFlag && !GovInfos.contains(gov)){
			GovInfos.add(gov);
			go.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.policy_go_down));
			if(policyOrComment == 0){
				checks.setText((Integer.parseInt(gov.getViews())+1)+"");
				onRvcListener.callBack(position, v, null);//设置已读
			}
		}
		
		//跳转
		Intent intent=new Intent();
		intent.setClass(context, WebActivity.class);
		// position and size tell WebActivity where the item sits in the list, which the paging
		// callback below relies on.
		intent.putExtra("position", position);
		intent.putExtra("size", GovInfoList.size());
		Bundle b = new Bundle();
		b.putSerializable("GovInfo", gov);
		intent.putExtras(b);
		context.startActivity(intent);

		//收藏回调接口
		OnRvcBookPolicy onRvcBookPolicy = new OnRvcBookPolicy() {
			@Override
			public void callBack(int position, boolean isFav, int views, int comments) {
				GovInfo gov = GovInfoList.get(position);
				if(position != -1){
					gov.setIsfav(isFav);
					if(gov.getIsfav()){//添加
						View v = new View(context);
						v.setId(0);
						onRvcListener.callBack(position, v, "0");
					}else {//删除	
						db.deleteFavorite("id=?", new String[]{gov.getId()});
						View v = new View(context);
						v.setId(0);
						onRvcListener.callBack(position, v, "1");					
					}
					notifyDataSetChanged();
				}
			}
		};
		WebActivity.setOnRvcBookPolicy(onRvcBookPolicy);

		/*内跳流*/
		//左0，右1
		OnRvcWebInsideFlow onRvcWebInsideFlow = new OnRvcWebInsideFlow() {	
			@Override
			public void callBack(Object obj,int vector, int position) {
				GovInfo gov = null;
				if(vector == 0){
					int nowPosition = (position-1);
					gov = GovInfoList.get(nowPosition);
				}
				if(vector == 1){
					int nowPosition = (position+1);
					gov = GovInfoList.get(nowPosition);
				}
				((WebActivity)obj).setObject(gov);
				boolean tempFlag = true;//false表示选中
				for (String string : pageViewItem) {
					if(string != null && string.equals(gov.getId())){
						tempFlag = false;
					}
				}
				if(tempFlag){
					GovInfos.add(gov);
				}

			}
		};
		WebActivity.setOnRvcObject(onRvcWebInsideFlow);	
	}


	/**
	 * 打开或关闭指定位置的滑动菜单
	 */
	public void showToast(int position, View v) {
		//打开另一个Item时，关闭之前打开的View
		if(opendPosition != -1 && opendPosition != position && slidingMap.size() > position){
			// Only a different, already open row is closed here; the tapped row is toggled below.
			slidingMap.get(opendPosition).setDefault();
			leftMap.get(opendPosition).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_policy_item_show_default));
		}

		boolean flag = false;
		// toggle returns whether the row is now open; its completion callback schedules message 0,
		// which allows menu taps again 500 ms later.
		if(position != -1 && slidingMap.size() > position){
			flag = slidingMap.get(position).toggle(new OnRvcListener() {				
				@Override
				public void callBack(int position, View view, String content) {
					handler.sendEmptyMessageDelayed(0, 500);
				}
			});
		}

		// While open, the arrow shows its pressed image and is kept in tempView so the favorite
		// handler can close this menu.
		if(flag){
			opendPosition = position;
			v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_policy_item_show_down));
			tempView = v;
		}else {
			opendPosition = -1;
			v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_policy_item_show_default));
		}
	}




	/**
	 * Caches a row's child views on the row's tag so findViewById runs only when a row is
	 * inflated.
	 */
	private class ViewHolder{
		private View listLayout;
		private SlidingLayout sliding;
		private Button favorite, share, comment;
		private ImageView ivLeft, policy_type, isF, go;
		private TextView tvTime, tvFrom, tvContent, checks;
		private ColorStateList titleColors;
	}

}
