/*
 * Binds a list of GovInfo items to rows whose sliding layout can be opened to show favorite, share
 * and comment buttons. Read state comes from a comma-joined preference "page_view" of item ids,
 * plus GovInfos, which collects items first opened in this adapter until setListSelectItem writes
 * them into that preference. getView records each row's views by position so that click handlers
 * and showToast can restyle rows outside getView. The overDataChanged flag gates row buttons while
 * a slide runs, and the handler's delayed messages re-enable them and deliver share and comment
 * clicks after the row has closed.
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

public class GovInfoAdapter extends GovAdapter {
	/**
	 * Items opened here whose ids were not yet in page_view; also used by getView to show a view
	 * count one higher than stored.
	 */
	private List<GovInfo> GovInfos;
	private List<GovInfo> GovInfoList;
	/**
	 * These maps are keyed by list position and overwritten on every bind, so an entry holds
	 * whichever recycled row view last showed that position.
	 */
	private Map<Integer, SlidingLayout> slidingMap;
	private Map<Integer, ImageView> leftMap;
	private Map<Integer, TextView> tvContentMap;
	private Map<Integer, TextView> checksMap;
	private Map<Integer, ImageView> goMap;
	private Context context;
	private OnRvcListener onRvcListener;
	/**
	 * Position of the row whose sliding layout is open, or -1 when none is.
	 */
	private int opendPosition = -1;
	private String keyword;
	private String pageView;
	/**
	 * pageView split on commas, re-split each time pageView is rewritten, so a preference of "3,7"
	 * gives {"3","7"}.
	 */
	private String[] pageViewItem;
	/**
	 * Toggle image of the row most recently opened by showToast, used by the favorite button to
	 * close that row again.
	 */
	private View tempView;
	
	/**
	 * what 0 re-enables row buttons once a slide has finished, 1 rebinds all rows, and 2 and 3
	 * pass a share or comment click to the listener with the position in arg1 and the button in
	 * obj.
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
			if(msg.what == 2){
				onRvcListener.callBack(msg.arg1, (View)msg.obj,null);
			}
			if(msg.what == 3){
				onRvcListener.callBack(msg.arg1, (View)msg.obj,null);
			}
		}
		
	};
	
	public GovInfoAdapter(Context context, List<GovInfo> GovInfoList, OnRvcListener onRvcListener) {
		this.context = context;
		this.GovInfoList = GovInfoList;
		if (this.GovInfoList == null) {
			this.GovInfoList = new ArrayList<GovInfo>();
		}
		this.onRvcListener = onRvcListener;
		// The position-keyed view maps start empty and are filled as getView binds rows.
		GovInfos = new ArrayList<GovInfo>();
		slidingMap = new HashMap<Integer, SlidingLayout>();
		leftMap = new HashMap<Integer, ImageView>();
		tvContentMap = new HashMap<Integer, TextView>();
		checksMap = new HashMap<Integer, TextView>();
		goMap = new HashMap<Integer, ImageView>();
		db = ChiefPolicyDB.getInstance(context);
		pageView = Tools.getPre(context, "page_view");
		pageViewItem = pageView.split(",");
	}

	public int getOpendPosition() {
		return opendPosition;
	}

	public void setOpendPosition(int opendPosition) {
		this.opendPosition = opendPosition;
	}
	
	/**
	 * For each opened item whose id is not in pageViewItem, appends ",id" to the preference, then
	 * reads and splits it again, so an item listed twice in GovInfos is saved once; with page_view
	 * "3" and an opened id 7 the result is "3,7".
	 */
	public void setListSelectItem(){
		for(GovInfo info : GovInfos){
			boolean tempFlag = true;
			for(String string : pageViewItem){
				if(string != null){
					if(string.equals(info.getId())){
						tempFlag = false;
					}
				}
			}
			if(tempFlag){
				String newPageView = pageView + "," + info.getId();
				Tools.setPre(context, "page_view", newPageView);
				pageView = Tools.getPre(context, "page_view");
				pageViewItem = pageView.split(",");
			}
		}
	}
	
	public void setKeywords(String keyword){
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
		final View view;
		ViewHolder holder;
		final GovInfo gov = GovInfoList.get(position);
		// A fresh row caches its views in a ViewHolder, and titleColors keeps the inflated title
		// colors so an unread row can get them back after an earlier bind set it black.
		if (convertView == null) {
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.new_policy_list_row, null);
			holder = new ViewHolder();
			holder.listLayout = view.findViewById(R.id.policy_list_layout);
			holder.sliding = (SlidingLayout) view.findViewById(R.id.slidingLayout);
			holder.favorite = (Button) view.findViewById(R.id.item_favorite);
			holder.share = (Button) view.findViewById(R.id.item_share);
			holder.comment = (Button) view.findViewById(R.id.item_comment);
			holder.ivLeft = (ImageView) view.findViewById(R.id.new_policy_add_show);
			holder.policy_type = (ImageView) view.findViewById(R.id.policy_type);
			holder.isF = (ImageView) view.findViewById(R.id.policy_isfavorite);
			holder.isT = (ImageView) view.findViewById(R.id.policy_istop);
			holder.go = (ImageView) view.findViewById(R.id.newPolicyIVRight);
			holder.tvContent = (TextView) view.findViewById(R.id.newPolicyTVContent);
			holder.titleColors = holder.tvContent.getTextColors();
			holder.checks = (TextView) view.findViewById(R.id.new_policy_checks);
			holder.tvTime = (TextView) view.findViewById(R.id.newPolicyTVTime);
			holder.tvFrom = (TextView) view.findViewById(R.id.newPolicyTVFrom);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// These entries let setOnClickListItem, showToast and the button handlers reach this row's
		// views later by position.
		slidingMap.put(position, holder.sliding);
		leftMap.put(position, holder.ivLeft);
		tvContentMap.put(position, holder.tvContent);
		checksMap.put(position, holder.checks);
		goMap.put(position, holder.go);
		
		String title = gov.getTitle();
		if(title == null){
			title = "";
		}
		// Pattern.quote makes regex characters in the keyword match literally, and limit -1 keeps
		// trailing empty pieces; "a tax b tax" with "tax" splits into "a ", " b ", "" and is
		// rejoined with the keyword in bold red between pieces.
		String[] arrayTitle = null;
		if(!TextUtils.isEmpty(keyword)){
			if(title.indexOf(keyword) != -1){
				arrayTitle = title.split(Pattern.quote(keyword), -1);
			}
			// A title equal to the keyword also splits into two empty pieces, so the branch below
			// sets the same highlighted text again.
			if(title.equals(keyword)){
				holder.tvContent.setText(Html.fromHtml("<b><font color=\"#A41303\" >"+keyword+"</font></b>"));
			}
	
			if(arrayTitle != null && arrayTitle.length != 0){
				String contentTitle = "";
				for(int i = 0;i < arrayTitle.length;i++){
					contentTitle += arrayTitle[i];
					if(i != arrayTitle.length - 1){
						contentTitle += "<b><font color=\"#A41303\" >"+keyword+"</font></b>";
					}
				}
				holder.tvContent.setText(Html.fromHtml(contentTitle));
			}else {
				holder.tvContent.setText(title);
			}
		}else {
			holder.tvContent.setText(title);
		}
		
		holder.tvContent.setTag(gov.getUrl());
		holder.tvTime.setText(Utils.StringToFormatDate(gov.getPubDate(), "yyyy-MM-dd"));
		holder.tvFrom.setText(gov.getFromSource());
		// Only type endings 1, 2 and 3 choose an icon here; any other ending sets none.
		if (gov.getType().endsWith("1")) {
			holder.policy_type.setBackgroundResource(R.drawable.type1);
		}
		if (gov.getType().endsWith("2")) {
			holder.policy_type.setBackgroundResource(R.drawable.type2);
		}
		if (gov.getType().endsWith("3")) {
			holder.policy_type.setBackgroundResource(R.drawable.type3);
		}
		// The tag "0" or "1" on the left toggle records whether the item is a favorite.
		if (!gov.getIsfav()) {
			holder.isF.setVisibility(View.INVISIBLE);
			holder.favorite.setBackgroundResource(R.drawable.item_dialog_fav_default);
			holder.ivLeft.setTag("0");
		} else {
			holder.isF.setVisibility(View.VISIBLE);
			holder.favorite.setBackgroundResource(R.drawable.item_dialog_fav_down);
			holder.ivLeft.setTag("1");
		}
		// The pinned marker is only updated when not in search mode.
		if(!StaticInfo.isSearch){
			if (!gov.getIsTop().equals("0")) {//是置顶
				holder.isT.setVisibility(View.VISIBLE);
			}else {
				holder.isT.setVisibility(View.GONE);
			}
		}
		
		// Three read states: an id already in page_view shows black with the stored count, an item
		// opened here but not yet saved shows black with the count plus one (views "4" shows "5"),
		// and others keep the original title color; a zero count shows blank.
		boolean tempFlag = true;
		for(String string : pageViewItem){
			if(string != null){
				if(string.equals(gov.getId())){
					tempFlag = false;
				}
			}
		}
		if(!tempFlag){
			holder.tvContent.setTextColor(Color.BLACK);
			holder.go.setBackgroundDrawable
			(context.getResources().getDrawable(R.drawable.policy_go_down));
			if(Integer.parseInt(gov.getViews()) > 0){
				holder.checks.setText(gov.getViews());
			}else {
				holder.checks.setText("");
			}
		}else if(GovInfos.contains(gov)){
			holder.tvContent.setTextColor(Color.BLACK);
			holder.go.setBackgroundDrawable
			(context.getResources().getDrawable(R.drawable.policy_go_down));
			holder.checks.setText(Integer.parseInt(gov.getViews())+1 + "");
		}else {
			holder.tvContent.setTextColor(holder.titleColors);
			if(Integer.parseInt(gov.getViews()) > 0){
				holder.checks.setText(gov.getViews());
			}else {
				holder.checks.setText("");
			}
			holder.go.setBackgroundDrawable
			(context.getResources().getDrawable(R.drawable.policy_go_default));
		}
		
		// Opens the item, then closes any row left open and clears opendPosition.
		holder.listLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickListItem(position, v);
				if(opendPosition != -1){
					slidingMap.get(opendPosition).setDefault();
					leftMap.get(opendPosition).setBackgroundDrawable(context.
							getResources().getDrawable(R.drawable.new_policy_item_show_default));
					setOpendPosition(-1);
				}
				
			}
		});
		
		// Clearing overDataChanged blocks further toggles until the slide's callback posts message
		// 0.
		holder.ivLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(overDataChanged){
					overDataChanged = false;
					showToast(position, v);
				}
			}
		});
		
		// Flips the favorite, inserts or deletes it in the database, and reports "0" for added or
		// "1" for removed, then closes the open row and rebinds all rows after 500 ms.
		holder.favorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(overDataChanged){
					gov.setIsfav(!gov.getIsfav());
					if (gov.getIsfav()) {
						GovInfo info = GovInfoList.get(position);
						info.setIsfav(true);
						db.insertFavorite(info);
						onRvcListener.callBack(position, v, "0");
					} else {
						GovInfo info = GovInfoList.get(position);
						info.setIsfav(false);
						db.deleteFavorite("id=?", new String[] { info.getId() });
						onRvcListener.callBack(position, v, "1");
					}
					if(tempView != null){
						showToast(position, tempView);
					}
					handler.sendEmptyMessageDelayed(1,500);
				}
			}
		});
		
		// Closes this row at once and delivers the share click 500 ms later through message 2.
		holder.share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(overDataChanged){
					slidingMap.get(position).setDefault();
					setOpendPosition(-1);
					leftMap.get(position).setBackgroundDrawable(context.
							getResources().getDrawable(R.drawable.new_policy_item_show_default));
					Message msg = new Message();
					msg.arg1 = position;
					msg.obj = v;
					msg.what = 2;
					handler.sendMessageDelayed(msg, 500);
				}
			}
		});
		
		// Closes this row and delivers the comment click 500 ms later through message 3.
		holder.comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(overDataChanged){
					slidingMap.get(position).setDefault();
					leftMap.get(position).setBackgroundDrawable(context.
							getResources().getDrawable(R.drawable.new_policy_item_show_default));
					Message msg = new Message();
					msg.arg1 = position;
					msg.obj = v;
					msg.what = 3;
					handler.sendMessageDelayed(msg, 500);
				}
			}
		});
		
		// A recycled row may carry another position's slide state, so the open or closed state is
		// set again on every bind.
		if(opendPosition == position){
			holder.sliding.open();
			holder.ivLeft.setBackgroundDrawable(context.
					getResources().getDrawable(R.drawable.new_policy_item_show_down));
		}else {
			holder.sliding.setDefault();
			holder.ivLeft.setBackgroundDrawable(context.
					getResources().getDrawable(R.drawable.new_policy_item_show_default));
		}
		return view;
	}

	/**
	 * The first open of an unread item adds it to GovInfos, shows its count plus one and notifies
	 * the listener with null content. The detail screen is then started with the item, its
	 * position and the list size, and both static WebActivity callbacks are replaced.
	 */
	public void setOnClickListItem(final int position, View v) {
		final GovInfo gov = GovInfoList.get(position);
		TextView tvContent = tvContentMap.get(position);
		TextView checks = checksMap.get(position);
		ImageView go = goMap.get(position);
		tvContent.setTextColor(Color.BLACK);
		StaticInfo.Comments = gov.getComments();
		boolean tempFlag = true;
		for(String string : pageViewItem){
			if(string != null){
				if(string.equals(gov.getId())){
					tempFlag = false;
				}
			}
		}
		if(tempFlag){
			if(!GovInfos.contains(gov)){
				GovInfos.add(gov);
				go.setBackgroundDrawable
				(context.getResources().getDrawable(R.drawable.policy_go_down));
				checks.setText(Integer.parseInt(gov.getViews())+1 + "");
				onRvcListener.callBack(position, v, null);
			}
		}
		Intent intent = new Intent();
		intent.setClass(context, WebActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("GovInfo", gov);
		intent.putExtra("position", position);
		intent.putExtra("size", GovInfoList.size());
		intent.putExtras(b);
		context.startActivity(intent);

		// 在这里传回来收藏的信息
		
			OnRvcBookPolicy onRvcBookPolicy = new OnRvcBookPolicy() {
				@Override
				public void callBack(int position,boolean isFav, int views, int comments) {
					if (position != -1) {
						GovInfo gov = GovInfoList.get(position);
						gov.setIsfav(isFav);
						if (gov.getIsfav()) {
							View view = new View(context);
							view.setId(0);
							onRvcListener.callBack(position, view, "0");
						} else {
							db.deleteFavorite("id=?", new String[] { gov.getId() });
							View view = new View(context);
							view.setId(0);
							onRvcListener.callBack(position, view, "1");
						}
						notifyDataSetChanged();
					}
				}
			};
		WebActivity.setOnRvcBookPolicy(onRvcBookPolicy);
		
		// vector 0 steps to the previous item and 1 to the next, with the position moved before
		// lookup; an unread item reached this way is added to GovInfos without the contains check
		// used on click.
		OnRvcWebInsideFlow onRvcWebInsideFlow = new OnRvcWebInsideFlow() {
			@Override
			public void callBack(Object obj, int vector, int position) {
				GovInfo gov = null;
				if (vector == 0) {// 表示向上翻
					gov = GovInfoList.get(--position);
				}
				if (vector == 1) {// 表示向下翻
					gov = GovInfoList.get(++position);
				}
				((WebActivity) obj).setObject(gov);
				boolean tempFlag = true;
				for(String string : pageViewItem){
					if(string != null){
						if(string.equals(gov.getId())){
							tempFlag = false;
						}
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
	 * Closes any other open row, then toggles this one, whose return value decides whether it is
	 * recorded as open; each toggle posts message 0 after 500 ms, which re-enables the buttons.
	 */
	public void showToast(int position,View v){
		boolean flag = false;
		if(opendPosition != -1 && opendPosition != position){
			// The size check assumes positions 0 to size-1 are all in slidingMap, so an unbound
			// position is skipped.
			if(slidingMap.size() > position){
				slidingMap.get(opendPosition).setDefault();
				leftMap.get(opendPosition).setBackgroundDrawable(context.
						getResources().getDrawable(R.drawable.new_policy_item_show_default));
			}
		}
		if(position != -1){
			if(slidingMap.size() > position){
				flag = slidingMap.get(position).toggle(new OnRvcListener() {
					@Override
					public void callBack(int position,View view,String content) {
						handler.sendEmptyMessageDelayed(0, 500);
					}
				});
			}
		}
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
	 * Caches one row's views, plus the title colors it was inflated with.
	 */
	private class ViewHolder {
		private SlidingLayout sliding;
		private View listLayout;
		private ImageView policy_type;
		private ImageView ivLeft;
		private ImageView isF;// 是否收藏
		private ImageView isT;// 是否置顶
		private ImageView go;
		private Button favorite;
		private Button share;
		private Button comment;
		private TextView checks;
		private TextView tvContent;
		private TextView tvTime;
		private TextView tvFrom;
		private ColorStateList titleColors;
	}
}
