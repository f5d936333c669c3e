/*
 * Shows a paged list of institutions fetched as JSON, which the user can filter by a category
 * chosen from a dialog. onCreate requests page 1 for the current type, then the category list;
 * each request runs inside pBar.show and posts its raw string to handler with what 1 (list page)
 * or 0 (categories). The handler parses the string into list or typeList. Scrolling to the end
 * sets isLastRow, and once scrolling stops the next page is requested and appended. Picking a
 * category clears list and restarts at page 1; tapping a row marks it checked and opens
 * InstitutionSummaryActivity with that InstitutionInfo.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.cheif.models.InstitutionInfo;
import com.dalvotor.cheif.models.KeyValueFlagInfo;
import com.dalvotor.cheif.models.KeyValueInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.OnRvcClickListener;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.views.Dialog;
import com.dalvotor.cheif.views.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstitutionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	private Context mContext;
	private Button btnBack, btnType;
	private ListView lvContent; // 机构列表
	private InstitutionAdapter adapter;
	private List<InstitutionInfo> list = new ArrayList<InstitutionInfo>(); // 机构列表数据集合
	private ProgressBar pBar;

	/**
	 * Footer shown under the rows while more pages may exist; handler removes it when a page comes
	 * back empty, unparsable or shorter than 20 items.
	 */
	private View loadMoreView;
	/**
	 * Set by onScroll when the last item is visible and consumed by onScrollStateChanged, so a
	 * load starts only after scrolling has settled at the bottom.
	 */
	private boolean isLastRow;

	private List<KeyValueFlagInfo> typeList = new ArrayList<KeyValueFlagInfo>(); // 机构类别数据集合
	private String type = ""; // 当前机构类别   ""==全部
	/**
	 * Sent as the page query parameter; raised by one for each load-more and reset to 1 when the
	 * category changes.
	 */
	private int page = 1;  // 当前页号，起始值
	private RelativeLayout noDataLayout, noNetLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_institution);
		initView();// 初始化控件及其动作
		getInstutitionList(page, type);
		getTypeList();
	}
	/** 单击事件处理器 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_type: // 机构类别
			// The dialog shows whatever typeList holds when it opens; the tapped view's tag is a
			// KeyValueFlagInfo whose key becomes the new type filter.
			Dialog.show(mContext, "机构类别", typeList, new OnRvcClickListener(){
				@Override
				public void onRvcClick(View v){
					KeyValueFlagInfo info=(KeyValueFlagInfo)v.getTag();
					type=info.getKvi().getKey();
					// Clearing first keeps the new category's first page from being appended after
					// the old category's rows, and the notify stops the ListView from drawing the
					// removed items.
					list.clear(); // 清空数据集合
					adapter.notifyDataSetChanged();
					// 加载第一页的所有符合的机构列表数据
					page=1;
					getInstutitionList(page, type);
				}
			});
			break;

		case R.id.btn_title_back: // 返回按钮
			onBackPressed();
			break;
		default:
			break;
		}

	}

	/** 初始化控件 */
	private void initView() {
		pBar = new ProgressBar(mContext);
		loadMoreView = getLayoutInflater().inflate(R.layout.list_more, null);
		// 初始化Title
		btnBack = (Button) findViewById(R.id.btn_title_back);
		btnType = (Button) findViewById(R.id.btn_title_type);
		btnBack.setOnClickListener(this);
		btnType.setOnClickListener(this);
		// 机构列表控件
		adapter = new InstitutionAdapter();
		lvContent = (ListView) findViewById(R.id.lv_hinstitution_content);
		// The footer is added before setAdapter because older Android versions reject
		// addFooterView once an adapter is set.
		lvContent.addFooterView(loadMoreView);
		lvContent.setAdapter(adapter);
		lvContent.setOnItemClickListener(this);
		lvContent.setOnScrollListener(this);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data);
		noNetLayout = (RelativeLayout) findViewById(R.id.no_net);
	}

	/** 获取机构类别 */
	private void getTypeList() {
		pBar.show(new Runnable() {
			@Override
			public void run() {
				String imei = Tools.getPre(mContext, "IMEI");
				String token = Tools.getPre(mContext, "SessionId");
				String strUrl = "http://203.0.113.89:88/services/types?token=" + token + "&imei=" + imei;
				String result = HttpUtils.getNewResult(mContext, strUrl);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}, false);
	}

	/** 获取机构列表 */
	private void getInstutitionList(int page, String type) {
		// Hides any empty-state view left by an earlier request, so it does not cover the rows of
		// a new load.
		noDataLayout.setVisibility(View.GONE);
		noNetLayout.setVisibility(View.GONE);
		pBar.show(new Runnable() {
			@Override
			public void run() {
				String imei = Tools.getPre(mContext, "IMEI");
				String token = Tools.getPre(mContext, "SessionId");
				// count=20 matches the page-size check in handler, where a reply with fewer than
				// 20 items counts as the last page.
				String strUrl = "http://203.0.113.89:88/services?token=" + token + "&imei=" + imei + "&type=" + type
						+ "&page=" + page + "&count=20";
				String result = HttpUtils.getNewResult(mContext, strUrl);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}

		}, false);
	}

	/** 机构列表单击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击“加载更多”底部视图时不打开详情
		if (position >= list.size()) {
			return;
		}
		// The checked flag stays on this item in list, and getView then shows the policy_go_down
		// icon for the row.
		list.get(position).setChecked(true);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(mContext, InstitutionSummaryActivity.class);
		// Passed as an extra; InstitutionSummaryActivity reads it back with getSerializableExtra
		// under the same key.
		intent.putExtra("InstitutionInfo", list.get(position));
		startActivity(intent);
	}

	/**
	 * Reads straight from list, so getCount excludes the footer and a footer tap has a position
	 * equal to list.size().
	 */
	private class InstitutionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field, including the icon in both branches, is
			// set again on each call; otherwise a row would keep another item's icon.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.adapter_institution, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_adapter_single_content);
			tv.setText(list.get(position).getName());
			TextView tv1 = (TextView) convertView.findViewById(R.id.tv_adapter_single_content1);
			tv1.setText(list.get(position).getType());
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_adapter_single_go);
			if (list.get(position).isChecked()) {
				iv.setImageDrawable(getResources().getDrawable(R.drawable.policy_go_down));
			} else {
				iv.setImageDrawable(getResources().getDrawable(R.drawable.policy_go_default));
			}
			return convertView;
		}
	}

	/**
	 * Created while the activity is constructed, so it binds to that thread's looper and every
	 * list and view change happens there. It dismisses pBar before handling either kind of reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pBar.dismiss();
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				if (TextUtils.isEmpty(result)) {
					// An empty or null reply ends paging. If nothing has been loaded yet, the
					// connectivity check decides whether to show the no-data or the no-network
					// view.
					lvContent.removeFooterView(loadMoreView);
					if (list.size() == 0) {
						if (Tools.isNetworkConnected(mContext)) {
							lvContent.removeFooterView(loadMoreView);
							noDataLayout.setVisibility(View.VISIBLE);
						} else {
							lvContent.removeFooterView(loadMoreView);
							noNetLayout.setVisibility(View.VISIBLE);
						}
					}
					return;
				}
				try {
					// getString throws JSONException when any of the seven keys is missing, and
					// that sends control to the catch branch.
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						InstitutionInfo info = new InstitutionInfo();
						info.setId(jsonObject.getString("id"));
						info.setName(jsonObject.getString("name"));// 机构名称
						info.setType(jsonObject.getString("type"));// 机构类别
						info.setLinkman(jsonObject.getString("contact"));// 联系人
						info.setIntroduce(jsonObject.getString("intro"));// 机构简介
						info.setUrl(jsonObject.getString("website"));// 机构网址
						info.setRegion(jsonObject.getString("region"));
						list.add(info);
					}
					// For example, a reply of 13 items counts as the last page, so the footer is
					// removed.
					if (jsonArray.length() < 20) {
						lvContent.removeFooterView(loadMoreView);
					}
				} catch (JSONException e) {
					if (list.size() == 0) {
						if (Tools.isNetworkConnected(mContext)) {
							lvContent.removeFooterView(loadMoreView);
							noDataLayout.setVisibility(View.VISIBLE);
						} else {
							lvContent.removeFooterView(loadMoreView);
							noNetLayout.setVisibility(View.VISIBLE);
						}
					}else {
						lvContent.removeFooterView(loadMoreView);
					}
					e.printStackTrace();
					break;
				}

				// Runs only after a successful parse, so that the appended rows appear.
				adapter.notifyDataSetChanged();
				break;
			case 0:
				String strTemp = (String) msg.obj;
				if (!TextUtils.isEmpty(strTemp)) {
					try {
						// Each category's id becomes the key and its type becomes the label,
						// starting unflagged; entries are appended to typeList.
						JSONArray jsonArray = new JSONArray(strTemp);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String key = jsonObject.getString("id");
							String value = jsonObject.getString("type");

							KeyValueInfo kvi = new KeyValueInfo(key, value);
							KeyValueFlagInfo kvf = new KeyValueFlagInfo(kvi, false);
							typeList.add(kvf);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 是否滑动到达底部，且加载更多
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Reset before loading, so one scroll to the bottom triggers only one page request.
			isLastRow = false;
			page++;
			getInstutitionList(page, type);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 标记是否滑动到底部
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
			isLastRow = true;
		}
	}

}
