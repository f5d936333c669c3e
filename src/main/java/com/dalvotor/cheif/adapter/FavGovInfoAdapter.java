/*
 * Lists policy items whose rows slide open to show favourite, share and comment buttons, and which
 * mark items as viewed. getView binds each row and records its views in per-position maps, so
 * click handlers can reach other rows, such as the one that is open. The inherited overDataChanged
 * flag gates the handlers: showToast toggles a row, the slide callback posts message 0, and that
 * message reopens the gate 500 ms later. Viewed ids are stored comma-separated in the "page_view"
 * preference. Items opened in this session collect in GovInfos until setListSelectItem appends
 * them to that preference.
 */
package com.dalvotor.cheif.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class FavGovInfoAdapter extends GovAdapter {
	/**
	 * Position of the row that is slid open, or -1 when no row is open.
	 */
	private int opendPosition = -1;
	private OnRvcListener onRvcListener;
	private Context context;
	private List<GovInfo> GovInfoList;
	/**
	 * Items opened here whose ids are not yet in the stored page_view list.
	 */
	private List<GovInfo> GovInfos;

	/**
	 * Keyed by list position and overwritten on each bind, so each entry holds the views last
	 * bound at that position.
	 */
	private Map<Integer, SlidingLayout> slidingMap;
	private Map<Integer, ImageView> leftMap;
	private Map<Integer, TextView> tvContentMap;
	private Map<Integer, TextView> checksMap;
	private Map<Integer, ImageView> goMap;

	/**
	 * Toggle view from the last call to showToast that opened a row; the favourite handler uses it
	 * to close that row again.
	 */
	private View tempView;
	
	private String pageView;
	private String[] pageViewItem;
	
	/**
	 * Message 0 reopens the click gate, 1 refreshes the list, and 2 and 3 pass a delayed share or
	 * comment click, with its position in arg1 and its view in obj, to onRvcListener.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				overDataChanged = true;
			}
			if (msg.what == 1) {
				notifyDataSetChanged();
			}
			if (msg.what == 2) {
				onRvcListener.callBack(msg.arg1, (View)msg.obj, null);
			}
			if (msg.what == 3) {
				onRvcListener.callBack(msg.arg1, (View)msg.obj, null);
			}
		}
	};

	public FavGovInfoAdapter(Context context, List<GovInfo> GovInfoList,OnRvcListener onRvcListener) {
		this.context = context;
		this.GovInfoList = GovInfoList;
		if (this.GovInfoList == null) {
			this.GovInfoList = new ArrayList<GovInfo>();
		}
		this.onRvcListener = onRvcListener;
		GovInfos = new ArrayList<GovInfo>();

		slidingMap = new HashMap<Integer, SlidingLayout>();
		leftMap = new HashMap<Integer, ImageView>();
		tvContentMap = new HashMap<Integer, TextView>();
		checksMap = new HashMap<Integer, TextView>();
		goMap = new HashMap<Integer, ImageView>();
		db = ChiefPolicyDB.getInstance(context);
		
		pageView = Tools.getPre(context,"page_view");
		pageViewItem = pageView.split(",");
	}

	public int getOpendPosition() {
		return opendPosition;
	}

	public void setOpendPosition(int opendPosition) {
		this.opendPosition = opendPosition;
	}

	/**
	 * Appends each GovInfos id missing from page_view, and re-reads the preference after each
	 * write. With page_view "a,b" and GovInfos ids b and c, the stored value becomes "a,b,c".
	 */
	public void setListSelectItem() {
		for(GovInfo info : GovInfos) {
			boolean tempFlag = true;
			for(String string : pageViewItem) {
				if(string != null && string.equals(info.getId())){	
					tempFlag = false;
				}
			}
			if(tempFlag) {
				String newPageView = pageView+","+info.getId();
				Tools.setPre(context, "page_view", newPageView);
				pageView = Tools.getPre(context,"page_view");
				pageViewItem = pageView.split(",");
			}
		}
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
		View view = convertView;
		ViewHolder holder;
		final GovInfo gov = GovInfoList.get(position);

		if (view == null) {
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.new_policy_list_row, null);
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
			// Captured once per inflated row so that unvisited rows can get their default title
			// colour back after a recycled view was turned black.
			holder.titleColors = holder.tvContent.getTextColors();
			holder.checks = (TextView) view.findViewById(R.id.new_policy_checks);
			holder.tvTime = (TextView) view.findViewById(R.id.newPolicyTVTime);
			holder.tvFrom = (TextView) view.findViewById(R.id.newPolicyTVFrom);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		slidingMap.put(position, holder.sliding);
		leftMap.put(position, holder.ivLeft);
		tvContentMap.put(position, holder.tvContent);
		checksMap.put(position, holder.checks);
		goMap.put(position, holder.go);
		
		String title = gov.getTitle();
		if (title == null)
			title = "";
		holder.tvContent.setText(title);
		holder.tvContent.setTag(gov.getUrl());
		holder.tvTime.setText(Utils.StringToFormatDate(gov.getPubDate(), "yyyy-MM-dd"));
		holder.tvFrom.setText(gov.getFromSource());
		
		// The icon is chosen by the last character of the type; when none of 1, 2 or 3 matches,
		// the background is left as it was.
		if(gov.getType().endsWith("1"))
			holder.policy_type.setBackgroundResource(R.drawable.type1);
		if(gov.getType().endsWith("2"))
			holder.policy_type.setBackgroundResource(R.drawable.type2);
		if(gov.getType().endsWith("3"))
			holder.policy_type.setBackgroundResource(R.drawable.type3);
		
		if (!gov.getIsfav()) {
			holder.isF.setVisibility(View.INVISIBLE);
			holder.favorite.setBackgroundResource(R.drawable.item_dialog_fav_default);//收藏
			// The arrow's tag mirrors the favourite state, "1" when the item is a favourite.
			holder.ivLeft.setTag("0");
		} else {
			holder.isF.setVisibility(View.VISIBLE);
			holder.favorite.setBackgroundResource(R.drawable.item_dialog_fav_down);//取消收藏
			holder.ivLeft.setTag("1");
		}
		
		if(gov.getIsTop().equals("1")){
			holder.isT.setVisibility(View.VISIBLE);
		}else{
			holder.isT.setVisibility(View.GONE);
		}
		
		// Rows whose ids are stored show as visited, with the stored view count shown only when it
		// is above zero. getViews must parse as an int, otherwise parseInt throws.
		boolean tempFlag = true;
		for(String string : pageViewItem) {
			if(string != null && string.equals(gov.getId())){	
				tempFlag = false;
			}
		}
		if(!tempFlag) {
			holder.tvContent.setTextColor(Color.BLACK);
			holder.go.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.policy_go_down));
			if(Integer.parseInt(gov.getViews()) > 0) {
				holder.checks.setText(gov.getViews());
			} else {
				holder.checks.setText("");
			}
		} else {
			// Opened in this session but not yet stored: the count shown is one above the stored
			// value, the same increment setOnClickListItem displays on the first open.
			if(GovInfos.contains(gov)){
				holder.tvContent.setTextColor(Color.BLACK);
				holder.go.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.policy_go_down));
				holder.checks.setText((Integer.parseInt(gov.getViews())+1)+"");
			} else {
				holder.tvContent.setTextColor(holder.titleColors);
				if(Integer.parseInt(gov.getViews()) > 0) {
					holder.checks.setText(gov.getViews());
				} else {
					holder.checks.setText("");
				}
				holder.go.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.policy_go_default));
			}
		}
		
		holder.listLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setOnClickListItem(position, v);
				// After the item is opened, any row left slid open is closed and its arrow reset.
				if (opendPosition != -1) {
					slidingMap.get(opendPosition).setDefault();
					leftMap.get(opendPosition).setBackgroundDrawable(
							context.getResources().getDrawable(
									R.drawable.new_policy_item_show_default));
					setOpendPosition(-1);
				}
			}
		});	

		holder.ivLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is cleared before toggling, so further arrow taps are ignored until the
				// slide callback's message 0 sets it again.
				if (overDataChanged) {
					overDataChanged = false;
					showToast(position, v);
				}
			}
		});

		holder.favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (overDataChanged) {
					// The new favourite state is written to the database for this id, and the same
					// string goes to onRvcListener. The open row is then closed through tempView,
					// and message 1 refreshes the list after 500 ms.
					gov.setIsfav(!gov.getIsfav());
					if (gov.getIsfav()) {
						leftMap.get(position).setTag("0");
						ContentValues values = new ContentValues();
						values.put("isfav", "0");
						String whereClause = "id = ?";
						String[] whereArgs = { gov.getId() };
						db.updateFavorite(values, whereClause, whereArgs);
						onRvcListener.callBack(position, v, "0");
					} else {
						leftMap.get(position).setTag("1");
						ContentValues values = new ContentValues();
						values.put("isfav", "1");
						String whereClause = "id = ?";
						String[] whereArgs = { gov.getId() };
						db.updateFavorite(values, whereClause, whereArgs);
						onRvcListener.callBack(position, v, "1");
					}
					if (tempView != null)
						showToast(position, tempView);
					handler.sendEmptyMessageDelayed(1, 500);
				}
			}
		});

		holder.share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The row is closed and opendPosition cleared first; the share callback goes out
				// 500 ms later through message 2.
				if (overDataChanged) {
					slidingMap.get(position).setDefault();
					setOpendPosition(-1);
					leftMap.get(position).setBackgroundDrawable(
							context.getResources().getDrawable(
									R.drawable.new_policy_item_show_default));
					Message msg = new Message();
					msg.arg1 = position;
					msg.obj = v;
					msg.what = 2;
					handler.sendMessageDelayed(msg, 500);
				}
			}
		});

		holder.comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same close as share but leaves opendPosition set, and sends message 3.
				if (overDataChanged) {
					slidingMap.get(position).setDefault();
					leftMap.get(position).setBackgroundDrawable(
							context.getResources().getDrawable(
									R.drawable.new_policy_item_show_default));
					Message msg = new Message();
					msg.arg1 = position;
					msg.obj = v;
					msg.what = 3;
					handler.sendMessageDelayed(msg, 500);
				}
			}
		});

		// Recycled views take their slide state from opendPosition, so only the open row's view
		// stays open.
		if (opendPosition == position) {
			holder.sliding.open();
			holder.ivLeft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_policy_item_show_down));
		} else {
			holder.sliding.setDefault();
			holder.ivLeft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_policy_item_show_default));
		}
		return view;
	}

	/**
	 * Needs getView to have bound this position, because the title, count and arrow views come
	 * from the position maps.
	 */
	public void setOnClickListItem(int position, View v) {
		final GovInfo gov = GovInfoList.get(position);
		TextView tvContent = tvContentMap.get(position);
		TextView checks = checksMap.get(position);
		ImageView go = goMap.get(position);
		tvContent.setTextColor(Color.BLACK);
		StaticInfo.Comments = gov.getComments();

		boolean tempFlag = true;
		for(String string : pageViewItem) {
			if(string != null && string.equals(gov.getId())){	
				tempFlag = false;
			}
		}
		
		// The first open of an unstored item adds it to GovInfos, shows the count plus one and
		// reports it to the listener with null content.
		if (tempFlag && !GovInfos.contains(gov)) {
			GovInfos.add(gov);
			go.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.policy_go_down));
			checks.setText((Integer.parseInt(gov.getViews())+1)+"");
			onRvcListener.callBack(position, v, null);
		}

		// WebActivity gets the position and list size to page through items, and from = 1.
		Intent intent = new Intent();
		intent.setClass(context, WebActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("size", GovInfoList.size());
		intent.putExtra("from", 1);
		Bundle b = new Bundle();
		b.putSerializable("GovInfo", gov);
		intent.putExtras(b);
		context.startActivity(intent);
		
		// Registered statically on WebActivity so favourite changes made there flow back. A new
		// View with id 0 stands in for the clicked view, a favourite reports "0" and a
		// non-favourite "1", and the list is refreshed.
		OnRvcBookPolicy onRvcBookPolicy = new OnRvcBookPolicy() {
			@Override
			public void callBack(int position, boolean isFav, int views, int comments) {
				if(position != -1){
					GovInfo gov = GovInfoList.get(position);
					gov.setIsfav(isFav);
					if (gov.getIsfav()){
						View view = new View(context);
						view.setId(0);
						onRvcListener.callBack(position, view, "0");
					} else{			
						//去收藏
						View view = new View(context);
						view.setId(0);
						onRvcListener.callBack(position, view, "1");
					}
					notifyDataSetChanged();

				}
			}
		};
		WebActivity.setOnRvcBookPolicy(onRvcBookPolicy);
			
		OnRvcWebInsideFlow onRvcWebInsideFlow = new OnRvcWebInsideFlow(){
			@Override
			public void callBack(Object obj, int vector, int position) {
				GovInfo gov = null;
				// Vector 0 loads the previous item and 1 the next one; from position 4, vector 1
				// loads item 5. Unstored items are added to GovInfos as viewed.
				if(vector == 0){
					int nowPosition = position - 1;
					gov = GovInfoList.get(nowPosition);
				}
				if(vector == 1){
					int nowPosition = position + 1;
					gov = GovInfoList.get(nowPosition);
				}
				((WebActivity)obj).setObject(gov);
				
				boolean tempFlag = true;
				for(String string : pageViewItem) {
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
	 * Any other open row is closed first, then the row at position is toggled. The size check
	 * compares position with the number of positions bound so far; with 8 bound, position 9 skips
	 * the toggle and clears opendPosition.
	 */
	public void showToast(int position, View v) {
		if (opendPosition != -1 && opendPosition != position
				&& slidingMap.size() > position) {
			slidingMap.get(opendPosition).setDefault();
			leftMap.get(opendPosition).setBackgroundDrawable(
					context.getResources().getDrawable(
							R.drawable.new_policy_item_show_default));
		}
		boolean flag = false;
		if (position != -1 && slidingMap.size() > position) {
			flag = slidingMap.get(position).toggle(new OnRvcListener() {
				public void callBack(int position, View view, String content) {
					// The slide's completion reopens the click gate 500 ms later through message
					// 0.
					handler.sendEmptyMessageDelayed(0, 500);
				}
			});
		}
		// toggle returns true when the row ends up open; that row becomes opendPosition and its
		// arrow view is kept in tempView.
		if (flag) {
			this.opendPosition = position;
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.new_policy_item_show_down));
			tempView = v;
		} else {
			this.opendPosition = -1;
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.new_policy_item_show_default));
		}
	}

	private class ViewHolder {
		private View listLayout;
		private SlidingLayout sliding;
		private Button favorite, share, comment;
		private ImageView ivLeft;
		private ImageView policy_type,go,isF,isT;
		private TextView tvContent, tvTime, tvFrom, checks;
		private ColorStateList titleColors;
	}

}
