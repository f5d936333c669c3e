/*
 * Activity shown as a dialog where the user picks subscription filters: one category (single
 * choice), or ministries and a province → city → district drill-down where each region level has a
 * multi-choice list of its directly affiliated departments. The entry level comes from the ACTION
 * extra, earlier choices come in as requestData* extras, and myAction tracks the level on screen;
 * Go, Subordinate and onBackPressed move it. Each loader passes a Runnable to pBar.show that reads
 * ChiefPolicyDB or HTTP and posts a Message whose what code (1–5) tells the handler how to turn
 * the result into takeList rows, while what 9 only redraws the list. Per-level choices live in
 * recordMap, per-level lists are cached in the tempTakeList* fields, and OK or a Go with nothing
 * checked packs everything into the result Intent through requestData.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.adapter.SingleBaseAdapter;
import com.dalvotor.cheif.models.ExtraInfo;
import com.dalvotor.cheif.models.Info;
import com.dalvotor.cheif.models.KeyValueFlagInfo;
import com.dalvotor.cheif.models.KeyValueInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.views.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookTakeDialog extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Context passed to the database, HTTP helpers and preference reads, including from the loader
	 * Runnables.
	 */
	private Context self;

	/**
	 * 控件
	 */
	private ScrollView svBookTakeSum;
	/**
	 * Holds one chip TextView per selected item of the current level, built by addToastView.
	 */
	private LinearLayout bookTakeSum;
	/**
	 * Header row that shows the selected count; tapping it toggles bookTakeSum.
	 */
	private LinearLayout bookTakeToast;
	private ListView lvBookTake;
	private Button btnTitle;// 标题
	private Button btnOk;// 确定
	private Button btnGo;// 下一频道
	private Button btnBack;// 上一频道
	private Button btnSubordinate;// 部委直属
	private ProgressBar pBar;
	/**
	 * Built over takeList and drawableId; the code changes takeList in place and then calls
	 * notifyDataSetChanged to redraw.
	 */
	private SingleBaseAdapter sAdapter;

	/**
	 * isShow is whether the chip panel is expanded; isClickToast gates the toggle and is true only
	 * while the current level has at least one selection.
	 */
	private boolean isShow, isClickToast;
	private ImageView ivToast;

	/**
	 * onBackPressed never steps below this level, and requestData uses it to choose which
	 * selections to rebuild.
	 */
	private int action;// 从上一频道传过来的action，并保存在本频道不可移动，最后关闭界面时传入上一频道
	private TextView tvToast;
	/**
	 * True while moving to a deeper level; getPartData advances myAction only when it is set, so
	 * going back reloads a level without moving on.
	 */
	private boolean orientation = true;

	/**
	 * 频道入口
	 */
	private final String ACTION = "ACTION";

	/**
	 * 频道行为
	 */
	private final int ACTION_SORT = 0;// 分类
	/**
	 * The level values also index areaArray and compareArray (size 8) and key recordMap, and code
	 * steps between levels with ±1 and compares them with <, so their order matters. Levels ending
	 * in an underscore are single-choice region lists; the matching unsuffixed level is the
	 * multi-choice list of that region's departments.
	 */
	private final int ACTION_DEPARTMENT = 1;// 部委
	private final int ACTION_PROVINCE_ = 2;// 省级
	private final int ACTION_PROVINCE = 3;// 省级直属
	private final int ACTION_CITY_ = 4;// 城市
	private final int ACTION_CITY = 5;// 城市直属
	private final int ACTION_AREA_ = 6;// 区县
	private final int ACTION_AREA = 7;// 区县直属

	/**
	 * 控件所需资源
	 */
	private int[] drawableId = new int[2];
	/**
	 * Index of the checked row in a single-choice list, or -1 when none is checked.
	 */
	private int position = -1;
	/**
	 * Rows on screen; every loader clears it and the handler refills it.
	 */
	private List<KeyValueFlagInfo> takeList = new ArrayList<KeyValueFlagInfo>();
	/**
	 * Last list shown at each region level, saved by recordData so revisiting the level can skip
	 * the database or HTTP fetch.
	 */
	private List<KeyValueFlagInfo> tempTakeListProvince_ = new ArrayList<KeyValueFlagInfo>();
	private List<KeyValueFlagInfo> tempTakeListProvince = new ArrayList<KeyValueFlagInfo>();
	private List<KeyValueFlagInfo> tempTakeListCity_ = new ArrayList<KeyValueFlagInfo>();
	private List<KeyValueFlagInfo> tempTakeListCity = new ArrayList<KeyValueFlagInfo>();
	private List<KeyValueFlagInfo> tempTakeListArea_ = new ArrayList<KeyValueFlagInfo>();
	private List<KeyValueFlagInfo> tempTakeListArea = new ArrayList<KeyValueFlagInfo>();
	/**
	 * Level → items checked at that level; requestData turns these lists into the outgoing key and
	 * value arrays.
	 */
	private Map<Integer, ArrayList<KeyValueFlagInfo>> recordMap = new HashMap<Integer, ArrayList<KeyValueFlagInfo>>();
	/**
	 * areaArray holds, per level, the region id the level's list is fetched for; compareArray
	 * holds the id the cached list was fetched for, and equal entries let Go and Subordinate reuse
	 * the cache.
	 */
	private String[] areaArray = new String[8];
	private String[] compareArray = new String[8];
	/**
	 * Level currently on screen; the loaders and the handler update it as data arrives.
	 */
	private int myAction;
	/**
	 * True on multi-choice levels and false on single-choice region lists; onItemClick branches on
	 * it.
	 */
	private boolean isDown = true;

	/**
	 * 频道输出数据
	 */
	private String[] requestDataKeySort;
	/**
	 * Arrays hold the multi-choice selections per level; the underscore strings hold the single
	 * chosen province, city or district key and name. All start from the intent and are written
	 * back by requestData.
	 */
	private String[] requestDataValueSort;
	private String[] requestDataKeyDepart;
	private String[] requestDataValueDepart;
	private String requestDataKeyProvince_;
	private String requestDataValueProvince_;
	private String requestDataKeyProvince[];
	private String requestDataValueProvince[];
	private String requestDataKeyCity_;
	private String requestDataValueCity_;
	private String requestDataKeyCity[];
	private String requestDataValueCity[];
	private String requestDataKeyArea_;
	private String requestDataValueArea_;
	private String requestDataKeyArea[];
	private String requestDataValueArea[];

	/**
	 * 数据库
	 */
	private ChiefPolicyDB cpDb;

	/**
	 * Extras are read before initView because showContent puts the stored region names into
	 * titles, and initAction runs before loadData because every handler message calls
	 * sAdapter.notifyDataSetChanged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_book_page);
		//添加高级用户正式说明
		overLayout = (RelativeLayout) findViewById(R.id.over_time_type_layout);
		overText = (TextView) findViewById(R.id.over_time_type_text);
		overButton = (Button) findViewById(R.id.over_time_type_buy);
		// OnClickListener here resolves to the inner class declared below, so this is an anonymous
		// subclass whose onClick replaces the chip-removal logic and only opens PaymentActivity.
		overButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookTakeDialog.this,PaymentActivity.class);
				startActivity(intent);
			}
		});
		// 获取入口
		self = this;
		// With no ACTION extra the value is -1, which matches no case in showContent or loadData,
		// so the list stays empty.
		action = getIntent().getIntExtra(ACTION, -1);
		requestDataKeySort = getIntent().getStringArrayExtra(
				"requestDataKeySort");
		requestDataValueSort = getIntent().getStringArrayExtra(
				"requestDataValueSort");
		requestDataKeyDepart = getIntent().getStringArrayExtra(
				"requestDataKeyDepart");
		requestDataValueDepart = getIntent().getStringArrayExtra(
				"requestDataValueDepart");
		requestDataKeyProvince_ = getIntent().getStringExtra(
				"requestDataKeyProvince_");
		requestDataValueProvince_ = getIntent().getStringExtra(
				"requestDataValueProvince_");
		requestDataKeyCity_ = getIntent().getStringExtra("requestDataKeyCity_");
		requestDataValueCity_ = getIntent().getStringExtra(
				"requestDataValueCity_");
		requestDataKeyArea_ = getIntent().getStringExtra("requestDataKeyArea_");
		requestDataValueArea_ = getIntent().getStringExtra(
				"requestDataValueArea_");
		requestDataKeyProvince = getIntent().getStringArrayExtra(
				"requestDataKeyProvince");
		requestDataValueProvince = getIntent().getStringArrayExtra(
				"requestDataValueProvince");
		requestDataKeyCity = getIntent().getStringArrayExtra(
				"requestDataKeyCity");
		requestDataValueCity = getIntent().getStringArrayExtra(
				"requestDataValueCity");
		requestDataKeyArea = getIntent().getStringArrayExtra(
				"requestDataKeyArea");
		requestDataValueArea = getIntent().getStringArrayExtra(
				"requestDataValueArea");

		initView();
		initAction();
		// true marks entry from the calling screen, so loadData sets the row icon instead of
		// recording compareArray.
		loadData(action, true);
	}

	@Override
	public void onBackPressed() {

		// Steps back one level inside the dialog until the entry level is reached, then closes
		// normally. Example: entered at 2, now on 4 → myAction becomes 3 and loadData reuses
		// tempTakeListProvince if it is filled; orientation false stops getPartData from advancing
		// again.
		if (myAction > action) {
			orientation = false;
			myAction--;
			loadData(myAction, false);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		svBookTakeSum = (ScrollView) findViewById(R.id.policy_subscrib_sum_scroll);
		bookTakeSum = (LinearLayout) findViewById(R.id.policy_subscrib_sum);
		bookTakeToast = (LinearLayout) findViewById(R.id.policy_subscrib_toast);
		lvBookTake = (ListView) findViewById(R.id.book_page_dialog_listview);
		btnTitle = (Button) findViewById(R.id.book_dialog_title);
		btnSubordinate = (Button) findViewById(R.id.subordinate);
		btnOk = (Button) findViewById(R.id.book_page_dialog_ok);
		btnGo = (Button) findViewById(R.id.book_page_dialog_go);
		btnBack = (Button) findViewById(R.id.book_back);
		ivToast = (ImageView) findViewById(R.id.policy_subscrib_iamgeview);
		tvToast = (TextView) findViewById(R.id.policy_subscrib_count);
		cpDb = ChiefPolicyDB.getInstance(self);
		// handler is a field initializer, so it already exists when the progress bar is built
		// here.
		pBar = new ProgressBar(this, handler);

		// Shows the controls for the entry level before any data has arrived.
		showContent(action);
	}

	/**
	 * 界面显示
	 * 
	 * @param i
	 *            行为
	 */
	private void showContent(int i) {
		// Single-choice region levels hide OK, Subordinate and the chip panel and show Go;
		// multi-choice levels do the reverse. isDown is set to match, which is what onItemClick
		// reads. ACTION_SORT leaves isDown alone because getSortData sets it.
		switch (i) {
		case ACTION_SORT:
			btnTitle.setText("选择分类");
			btnOk.setVisibility(Button.VISIBLE);
			bookTakeToast.setVisibility(LinearLayout.GONE);
			break;
		case ACTION_DEPARTMENT:
			btnTitle.setText("选择部委");
			btnGo.setVisibility(Button.GONE);
			btnOk.setVisibility(Button.VISIBLE);
			bookTakeToast.setVisibility(LinearLayout.VISIBLE);
			btnSubordinate.setVisibility(Button.VISIBLE);
			svBookTakeSum.setVisibility(ListView.VISIBLE);
			isDown = true;
			break;
		case ACTION_PROVINCE_:
			btnTitle.setText("选择省份");
			svBookTakeSum.setVisibility(ListView.GONE);
			bookTakeToast.setVisibility(LinearLayout.GONE);
			btnSubordinate.setVisibility(Button.GONE);
			btnOk.setVisibility(Button.GONE);
			btnGo.setVisibility(Button.VISIBLE);
			isDown = false;
			break;
		case ACTION_PROVINCE:
			btnTitle.setText("选择省份直属部门（" + requestDataValueProvince_ + "）");
			btnOk.setVisibility(Button.VISIBLE);
			btnGo.setVisibility(Button.GONE);
			btnSubordinate.setVisibility(Button.VISIBLE);
			bookTakeToast.setVisibility(LinearLayout.VISIBLE);
			svBookTakeSum.setVisibility(ListView.VISIBLE);
			isDown = true;
			break;
		case ACTION_CITY_:
			btnTitle.setText("选择城市（" + requestDataValueProvince_ + "）");
			btnOk.setVisibility(Button.GONE);
			btnSubordinate.setVisibility(Button.GONE);
			btnGo.setVisibility(Button.VISIBLE);
			svBookTakeSum.setVisibility(ListView.GONE);
			bookTakeToast.setVisibility(LinearLayout.GONE);
			isDown = false;
			break;
		case ACTION_CITY:
			btnTitle.setText("选择城市直属部门（" + requestDataValueCity_ + "）");
			btnOk.setVisibility(Button.VISIBLE);
			btnGo.setVisibility(Button.GONE);
			btnSubordinate.setVisibility(Button.VISIBLE);
			bookTakeToast.setVisibility(LinearLayout.VISIBLE);
			svBookTakeSum.setVisibility(ListView.VISIBLE);
			isDown = true;
			break;
		case ACTION_AREA_:
			btnTitle.setText("选择区县（" + requestDataValueCity_ + "）");
			btnOk.setVisibility(Button.GONE);
			btnSubordinate.setVisibility(Button.GONE);
			btnGo.setVisibility(Button.VISIBLE);
			svBookTakeSum.setVisibility(ListView.GONE);
			bookTakeToast.setVisibility(LinearLayout.GONE);
			isDown = false;
			break;
		case ACTION_AREA:
			btnTitle.setText("选择区县直属部门（" + requestDataValueArea_ + "）");
			btnOk.setVisibility(Button.VISIBLE);
			btnGo.setVisibility(Button.GONE);
			btnSubordinate.setVisibility(Button.GONE);
			bookTakeToast.setVisibility(LinearLayout.VISIBLE);
			svBookTakeSum.setVisibility(ListView.VISIBLE);
			isDown = true;
			break;
		default:
			break;
		}
	}

	/**
	 * 控制已订阅提示的显示及隐藏
	 */
	private void holdBookTakeSum() {
		// 显示已订阅提示内容
		if (isShow) {
			// The arrow image follows isShow: up while the chips are shown, down while hidden.
			ivToast.setImageResource(R.drawable.condition_up_arrow);
			bookTakeSum.setVisibility(LinearLayout.VISIBLE);
		}
		// 隐藏已订阅提示内容
		else {
			ivToast.setImageResource(R.drawable.condition_down_arrow);
			bookTakeSum.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * 控件行为
	 */
	private void initAction() {
		// The adapter receives drawableId before it is filled; loadData writes drawableId[0] later
		// into the same array.
		sAdapter = new SingleBaseAdapter(self, R.layout.adapter_single,
				takeList, drawableId, action);
		lvBookTake.setAdapter(sAdapter);
		lvBookTake.setOnItemClickListener(this);

		bookTakeToast.setOnClickListener(this);// 已订阅提示内容
		btnSubordinate.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnGo.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	/**
	 * 将选项信息添加到已订阅提示内容
	 * 
	 * @param kvf
	 *            订阅项，为null时，重新加载当前频道的全部选中项
	 */
	private void addBookTake(KeyValueFlagInfo kvf, boolean flag) {
		// Does nothing unless the current level has a recordMap entry. With kvf null it adds a
		// chip for every recorded item (the handler clears bookTakeSum first); with flag true it
		// appends kvf's chip; with flag false it removes chips that no longer match a recorded
		// item, so setRecordMap must run first.
		TextView tvSubscribTake = new TextView(self);
		ArrayList<KeyValueFlagInfo> tempList = recordMap.get(myAction);

		if (tempList != null) {
			if (kvf == null) {
				// 重新加载数据时使用
				if (tempList != null) {
					for (KeyValueFlagInfo kvfTemp : tempList) {
						tvSubscribTake = addToastView(kvfTemp.getKvi());
						bookTakeSum.addView(tvSubscribTake);
					}
				}
			} else {
				tvSubscribTake = addToastView(kvf.getKvi());
				if (flag) {
					bookTakeSum.addView(tvSubscribTake);
				} else {
					// Chips are matched to recorded items by displayed text against getValue.
					// Example: recorded [A, B] and chips A, B, C → C matches nothing and is
					// removed.
					for (int i = 0; i < bookTakeSum.getChildCount(); i++) {
						TextView tv = (TextView) bookTakeSum.getChildAt(i);
						String text;
						int j = 0;
						for (; j < tempList.size(); j++) {
							text = tv.getText().toString();
							if (text.equals(tempList.get(j).getKvi().getValue())) {
								break;
							}
						}
						if (j >= tempList.size()) {
							bookTakeSum.removeViewAt(i);
						}
					}
				}
			}

			// Once the last selection is gone the count is cleared, the panel collapses and header
			// taps stop toggling it.
			if (tempList.size() == 0) {
				tvToast.setText("");
				ivToast.setImageResource(R.drawable.condition_down_arrow);

				isClickToast = false;
				isShow = false;
				holdBookTakeSum();
			} else {

				tvToast.setText(tempList.size() + "");

				isClickToast = true;
			}
		}
	}

	/**
	 * 将选项信息添加到已订阅提示内容
	 */
	private TextView addToastView(KeyValueInfo kvi) {
		// The chip is tagged with the item key; the inner OnClickListener compares tags to find
		// which recorded item to drop.
		TextView tvSubscribTake = new TextView(this);
		android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		tvSubscribTake.setLayoutParams(params);
		tvSubscribTake.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.muti_data_selected_item_bg));
		tvSubscribTake.setTag(kvi.getKey());
		tvSubscribTake.setText(kvi.getValue());
		tvSubscribTake.setTextColor(getResources().getColor(R.color.white));
		tvSubscribTake.setOnClickListener(new OnClickListener());

		return tvSubscribTake;
	}

	/**************************************************************/
	/** 数据处理及跳转 ***/
	/**************************************************************/

	/**
	 * 存储所有省所有城市所有区县
	 */
	private void recordData() {
		// Copies takeList into the cache for the current level. addAll copies references, so rows
		// in the cache and rows on screen are the same objects and later flag changes show up in
		// both.
		if (myAction == ACTION_PROVINCE_) {
			tempTakeListProvince_.clear();
			tempTakeListProvince_.addAll(takeList);
		}

		if (myAction == ACTION_PROVINCE) {
			tempTakeListProvince.clear();
			tempTakeListProvince.addAll(takeList);
		}

		if (myAction == ACTION_CITY_) {
			tempTakeListCity_.clear();
			tempTakeListCity_.addAll(takeList);
		}

		if (myAction == ACTION_CITY) {
			tempTakeListCity.clear();
			tempTakeListCity.addAll(takeList);
		}

		if (myAction == ACTION_AREA_) {
			tempTakeListArea_.clear();
			tempTakeListArea_.addAll(takeList);
		}

		if (myAction == ACTION_AREA) {
			tempTakeListArea.clear();
			tempTakeListArea.addAll(takeList);
		}
	}

	/**
	 * 显示对应视图所需数据
	 * 
	 * @param i
	 *            视图对应的入口
	 * @param flag
	 *            两种入口，一是从父级频道进入，二是从本频道上级或下级进入
	 */
	private void loadData(int i, boolean flag) {
		// flag true resets the row icon; flag false means navigation inside the dialog, so the
		// stored region keys go into compareArray and the cached lists for those keys count as
		// current.
		if (flag == true) {
			drawableId[0] = R.drawable.policy_take;
			drawableId[1] = 0;
		} else {
			compareArray[ACTION_PROVINCE_] = requestDataKeyProvince_;
			compareArray[ACTION_PROVINCE] = requestDataKeyProvince_;
			compareArray[ACTION_CITY_] = requestDataKeyCity_;
			compareArray[ACTION_CITY] = requestDataKeyCity_;
			compareArray[ACTION_AREA_] = requestDataKeyArea_;
			compareArray[ACTION_AREA] = requestDataKeyArea_;
		}

		// Both the region list and the department list of a region are fetched by the same region
		// key, so each pair of levels gets the same id.
		areaArray[ACTION_PROVINCE_] = requestDataKeyProvince_;
		areaArray[ACTION_PROVINCE] = requestDataKeyProvince_;
		areaArray[ACTION_CITY_] = requestDataKeyCity_;
		areaArray[ACTION_CITY] = requestDataKeyCity_;
		areaArray[ACTION_AREA_] = requestDataKeyArea_;
		areaArray[ACTION_AREA] = requestDataKeyArea_;

		// Category and ministry lists are always rebuilt; region levels reuse a non-empty cache
		// and fetch only when it is empty.
		switch (i) {
		case ACTION_SORT:
			getSortData();
			break;
		case ACTION_DEPARTMENT:
			getDepartData();
			break;
		case ACTION_PROVINCE_:
			if (tempTakeListProvince_.size() == 0) {
				getProvinceData();
			} else {
				takeList.clear();
				takeList.addAll(tempTakeListProvince_);

				// what 0 matches no data branch in the handler, but because it is not 9 it still
				// runs the common tail: chips rebuilt, progress dismissed, cache saved and
				// controls shown for myAction.
				handler.sendEmptyMessage(ACTION_SORT);
			}
			break;

		case ACTION_PROVINCE:
			if (tempTakeListProvince.size() == 0) {
				// Reads areaArray at myAction rather than at i; the two are equal when
				// onBackPressed calls this.
				getPartData(areaArray[myAction]);
			} else {
				takeList.clear();
				takeList.addAll(tempTakeListProvince);

				handler.sendEmptyMessage(ACTION_SORT);
			}
			break;
		case ACTION_CITY_:
			if (tempTakeListCity_.size() == 0) {
				getCityData(areaArray[ACTION_PROVINCE_]);
			} else {
				takeList.clear();
				takeList.addAll(tempTakeListCity_);

				handler.sendEmptyMessage(ACTION_SORT);
			}
			break;
		case ACTION_CITY:
			if (tempTakeListCity.size() == 0) {
				getPartData(areaArray[myAction]);
			} else {
				takeList.clear();
				takeList.addAll(tempTakeListCity);

				handler.sendEmptyMessage(ACTION_SORT);
			}
			break;
		case ACTION_AREA_:
			if (tempTakeListArea_.size() == 0) {
				getAreaData(areaArray[ACTION_CITY_]);
			} else {
				takeList.clear();
				takeList.addAll(tempTakeListArea_);

				handler.sendEmptyMessage(ACTION_SORT);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 清除待输出数据
	 */
	private void clearData() {
		// Called when a single-choice region row is toggled: the selections of this level and the
		// next are dropped, and every deeper level loses its cache, stored keys and
		// areaArray/compareArray entries. Example: on the city list (4), levels 7, 6 and 5 are
		// cleared, while 3 and 2 (4 < 4 and 4 < 3 are false) keep the province data.
		recordMap.remove(myAction + 1);

		if (myAction < ACTION_AREA) {
			tempTakeListArea.clear();
			requestDataKeyArea = null;
			requestDataValueArea = null;
			areaArray[ACTION_AREA] = null;
			compareArray[ACTION_AREA] = null;
		}

		if (myAction < ACTION_AREA_) {
			tempTakeListArea_.clear();
			requestDataKeyArea_ = null;
			requestDataValueArea_ = null;
			areaArray[ACTION_AREA_] = null;
			compareArray[ACTION_AREA_] = null;
		}

		if (myAction < ACTION_CITY) {
			tempTakeListCity.clear();
			requestDataKeyCity = null;
			requestDataValueCity = null;
			areaArray[ACTION_CITY] = null;
			compareArray[ACTION_CITY] = null;
		}

		if (myAction < ACTION_CITY_) {
			tempTakeListCity_.clear();
			requestDataKeyCity_ = null;
			requestDataValueCity_ = null;
			areaArray[ACTION_CITY_] = null;
			compareArray[ACTION_CITY_] = null;
		}

		if (myAction < ACTION_PROVINCE) {
			tempTakeListProvince.clear();
			requestDataKeyProvince = null;
			requestDataValueProvince = null;
			areaArray[ACTION_PROVINCE] = null;
			areaArray[ACTION_PROVINCE_] = null;
			compareArray[ACTION_PROVINCE] = null;
			compareArray[ACTION_PROVINCE_] = null;
		}

		recordMap.remove(myAction);
	}

	/**
	 * 点击事件 跳转Intent——用于跳转action
	 */
	@Override
	public void onClick(View v) {

		// Go, Subordinate and the back button drive level changes; OK finishes the dialog with the
		// packed result.
		switch (v.getId()) {

		case R.id.book_back:// 上一频道
			onBackPressed();
			break;

		// isShow always flips, but the panel only updates while there is something to show.
		case R.id.policy_subscrib_toast:
			// 显示或隐藏所有选项
			isShow = isShow ? false : true;

			if (isClickToast) {
				holdBookTakeSum();
			}
			break;

		case R.id.book_page_dialog_ok:
			// 直接跳转Intent action
			Intent intent = new Intent();

			// The entry action chooses what requestData rebuilds; the Intent carries every stored
			// field back to the caller.
			requestData(action, intent);

			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.book_page_dialog_go:
			// 进入下一级
			orientation = true;

			// Stores the checked region's key and name before the list is checked, so a Go with
			// nothing checked still returns an empty key and name for this level.
			requestAddr(myAction);

			if (takeList.size() == 0) {
				break;
			}

			position = -1;
			for (int i = 0; i < takeList.size(); i++) {
				if (takeList.get(i).isFlag() == true) {
					position = i;
					break;
				}
			}

			// With no region checked the dialog finishes as if OK had been pressed.
			if (position == -1) {
				Intent i = new Intent();

				requestData(action, i);

				setResult(RESULT_OK, i);
				finish();
			} else {
				// When the checked region's id equals the one its department list was cached for,
				// that cache is shown and myAction is advanced here by one. Example: on the
				// province list with areaArray[2] and compareArray[2] both holding the same id →
				// takeList gets tempTakeListProvince and myAction becomes 3.
				if ((areaArray[myAction] != null)
						&& (areaArray[myAction].equals(compareArray[myAction]))) {
					takeList.clear();

					if (myAction == ACTION_PROVINCE_) {
						takeList.addAll(tempTakeListProvince);
					}

					if (myAction == ACTION_CITY_) {
						takeList.addAll(tempTakeListCity);
					}

					if (myAction == ACTION_AREA_) {
						takeList.addAll(tempTakeListArea);
					}

					// An empty cache falls back to a fetch; myAction is not incremented here
					// because getPartData does it while orientation is true.
					if (takeList.size() == 0) {
						getPartData(areaArray[myAction]);
					} else {
						myAction = myAction + 1;
					}

					handler.sendEmptyMessage(ACTION_SORT);

				} else {
					// A different or new region: fetch its departments and record the id so the
					// next Go can reuse the cache.
					getPartData(areaArray[myAction]);
					if (areaArray[myAction] != null) {
						compareArray[myAction] = new String(
								areaArray[myAction]);
					}
				}
			}
			break;

		case R.id.subordinate:
			orientation = true;

			// Unchecks every row of this level and drops each one from recordMap and the chip
			// panel before moving on; setRecordMap must precede addBookTake so the prune sees the
			// updated list.
			for (KeyValueFlagInfo kvf : takeList) {
				kvf.setFlag(false);
				// 清除选中选项
				setRecordMap(kvf);
				addBookTake(kvf, false);
			}

			// From a province's departments, Subordinate opens that province's city list, fetched
			// by the province id stored one level up.
			if (myAction == ACTION_PROVINCE) {
				if ((areaArray[myAction] != null)
						&& (areaArray[myAction].equals(compareArray[myAction]))) {
					takeList.clear();
					if (tempTakeListCity_.size() != 0) {
						takeList.addAll(tempTakeListCity_);
					} else {
						getCityData(areaArray[myAction - 1]);
					}
					myAction = ACTION_CITY_;

					handler.sendEmptyMessage(ACTION_SORT);
				} else {
					getCityData(areaArray[myAction - 1]);
					if (areaArray[myAction] != null) {
						compareArray[myAction] = new String(
								areaArray[myAction]);
					}
				}
			}

			// From a city's departments it opens that city's district list. The province branch
			// sets myAction to 4, which neither this check nor the next matches, so only one
			// branch runs.
			if (myAction == ACTION_CITY) {
				if ((areaArray[myAction] != null)
						&& (areaArray[myAction].equals(compareArray[myAction]))) {
					takeList.clear();
					if (tempTakeListArea_.size() != 0) {
						takeList.addAll(tempTakeListArea_);
					} else {
						getAreaData(areaArray[myAction - 1]);
					}
					myAction = ACTION_AREA_;

					handler.sendEmptyMessage(ACTION_SORT);
				} else {
					getAreaData(areaArray[myAction - 1]);
					if (areaArray[myAction] != null) {
						compareArray[myAction] = new String(
								areaArray[myAction]);
					}
				}
			}

			// From the ministry level it opens the province list.
			if (myAction == ACTION_DEPARTMENT) {
				getProvinceData();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 列表项点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// 分类，单选
		if (action == ACTION_SORT) {
			// The category level ignores taps while the "OverTime" preference is "1", keeping the
			// choice getSortData made.
			if ("1".equals(Tools.getPre(self, "OverTime"))) {
				return;
			}
			for (int i = 0; i < takeList.size(); i++) {
				if (i == pos) {
					takeList.get(i).setFlag(true);
				} else {
					takeList.get(i).setFlag(false);
				}
			}
		}
		// 省级、城市、区县
		else if (isDown == false) {
			// Single choice: the tapped row toggles, all others are unchecked and clearData drops
			// everything deeper. Example: row 0 checked, row 2 tapped → row 0 off, row 2 on,
			// position 2 and areaArray[myAction] gets row 2's key. Tapping a checked row unchecks
			// it and leaves position at -1.
			KeyValueFlagInfo posInfo = takeList.get(pos);

			posInfo.setFlag(!posInfo.isFlag());

			position = -1;

			// 单选
			clearData();
			for (int i = 0; i < takeList.size(); i++) {
				if (i != pos) {
					takeList.get(i).setFlag(false);
				} else {
					if (takeList.get(i).isFlag() == true) {
						position = pos;
					}
				}
			}

			if (position != -1) {
				areaArray[myAction] = takeList.get(position).getKvi().getKey();
			}
		} else {
			// Multi choice: the row toggles, recordMap is updated, then the chip is appended (now
			// checked) or pruned (now unchecked).
			KeyValueFlagInfo posInfo = takeList.get(pos);

			posInfo.setFlag(!posInfo.isFlag() ? true : false);
			// 记录所有选中选项
			KeyValueFlagInfo kvf = takeList.get(pos);

			setRecordMap(kvf);
			// 在已定样板添加选中选项
			addBookTake(kvf, kvf.isFlag());
			// City and district department levels copy the region key of the level above into
			// their own areaArray entry.
			if (myAction > ACTION_PROVINCE) {
				areaArray[myAction] = new String(areaArray[myAction - 1]);
			}
		}
		// what 9 skips the handler's common tail and only redraws the list.
		handler.sendEmptyMessage(9);
	}

	/**
	 * 根据myAction记录所选地区信息
	 */
	private void requestAddr(int i) {
		// Takes the first checked row; with none checked, empty strings are stored. Only the three
		// single-choice region levels record anything.
		String tempKey = "";
		String tempValue = "";

		for (KeyValueFlagInfo kvf : takeList) {
			if (kvf.isFlag()) {
				tempKey = kvf.getKvi().getKey();
				tempValue = kvf.getKvi().getValue();
				break;
			}
		}

		switch (i) {
		case ACTION_PROVINCE_:
			requestDataKeyProvince_ = tempKey;
			requestDataValueProvince_ = tempValue;
			break;
		case ACTION_CITY_:
			requestDataKeyCity_ = tempKey;
			requestDataValueCity_ = tempValue;
			break;
		case ACTION_AREA_:
			requestDataKeyArea_ = tempKey;
			requestDataValueArea_ = tempValue;
			break;
		default:
			break;
		}
	}

	/**
	 * 记录输出Intent并输出
	 */
	private void requestData(int action, Intent intent) {
		// For the category entry the checked rows become the sort arrays. For the other listed
		// entries, each of levels 1, 3, 5 and 7 that has a recordMap list is turned into parallel
		// key and value arrays, and levels without one keep what came from the intent or was
		// cleared. Example: recordMap[3] = [a, b] → requestDataKeyProvince = {a key, b key}. Other
		// entry values rebuild nothing.
		switch (action) {
		case ACTION_SORT:
			List<KeyValueFlagInfo> tempList = new ArrayList<KeyValueFlagInfo>();

			for (KeyValueFlagInfo kvfMore : takeList) {
				if (kvfMore.isFlag()) {
					tempList.add(kvfMore);
				}
			}
			requestDataKeySort = new String[tempList.size()];
			requestDataValueSort = new String[tempList.size()];

			for (int i = 0; i < tempList.size(); i++) {
				requestDataKeySort[i] = tempList.get(i).getKvi().getKey();

				requestDataValueSort[i] = tempList.get(i).getKvi().getValue();
			}
			break;
		case ACTION_DEPARTMENT:
		case ACTION_PROVINCE_:
		case ACTION_CITY_:
		case ACTION_AREA_:

			int i;

			if (recordMap.get(ACTION_DEPARTMENT) != null) {
				requestDataKeyDepart = new String[recordMap
						.get(ACTION_DEPARTMENT).size()];
				requestDataValueDepart = new String[recordMap
						.get(ACTION_DEPARTMENT).size()];

				for (i = 0; i < recordMap.get(ACTION_DEPARTMENT).size(); i++) {
					requestDataKeyDepart[i] = recordMap.get(ACTION_DEPARTMENT)
							.get(i).getKvi().getKey();
					requestDataValueDepart[i] = recordMap
							.get(ACTION_DEPARTMENT).get(i).getKvi().getValue();
				}
			}

			if (recordMap.get(ACTION_PROVINCE) != null) {
				requestDataKeyProvince = new String[recordMap
						.get(ACTION_PROVINCE).size()];
				requestDataValueProvince = new String[recordMap
						.get(ACTION_PROVINCE).size()];
				for (i = 0; i < recordMap.get(ACTION_PROVINCE).size(); i++) {
					requestDataKeyProvince[i] = recordMap.get(ACTION_PROVINCE)
							.get(i).getKvi().getKey();

					requestDataValueProvince[i] = recordMap
							.get(ACTION_PROVINCE).get(i).getKvi().getValue();
				}
			}

			if (recordMap.get(ACTION_CITY) != null) {
				requestDataKeyCity = new String[recordMap.get(ACTION_CITY)
						.size()];
				requestDataValueCity = new String[recordMap.get(ACTION_CITY)
						.size()];

				for (i = 0; i < recordMap.get(ACTION_CITY).size(); i++) {
					requestDataKeyCity[i] = recordMap.get(ACTION_CITY).get(i)
							.getKvi().getKey();

					requestDataValueCity[i] = recordMap.get(ACTION_CITY)
							.get(i).getKvi().getValue();
				}
			}

			if (recordMap.get(ACTION_AREA) != null) {
				requestDataKeyArea = new String[recordMap.get(ACTION_AREA)
						.size()];
				requestDataValueArea = new String[recordMap.get(ACTION_AREA)
						.size()];

				for (i = 0; i < recordMap.get(ACTION_AREA).size(); i++) {
					requestDataKeyArea[i] = recordMap.get(ACTION_AREA).get(i)
							.getKvi().getKey();

					requestDataValueArea[i] = recordMap.get(ACTION_AREA)
							.get(i).getKvi().getValue();
				}
			}
			break;
		}

		// Every field is written whatever the entry level, so the caller always gets the whole
		// state back, nulls included.
		intent.putExtra("requestDataKeySort", requestDataKeySort);
		intent.putExtra("requestDataValueSort", requestDataValueSort);

		intent.putExtra("requestDataKeyDepart", requestDataKeyDepart);
		intent.putExtra("requestDataValueDepart", requestDataValueDepart);

		intent.putExtra("requestDataKeyProvince_", requestDataKeyProvince_);
		intent.putExtra("requestDataKeyProvince", requestDataKeyProvince);
		intent.putExtra("requestDataValueProvince_", requestDataValueProvince_);
		intent.putExtra("requestDataValueProvince", requestDataValueProvince);

		intent.putExtra("requestDataKeyCity_", requestDataKeyCity_);
		intent.putExtra("requestDataKeyCity", requestDataKeyCity);
		intent.putExtra("requestDataValueCity_", requestDataValueCity_);
		intent.putExtra("requestDataValueCity", requestDataValueCity);

		intent.putExtra("requestDataKeyArea_", requestDataKeyArea_);
		intent.putExtra("requestDataKeyArea", requestDataKeyArea);
		intent.putExtra("requestDataValueArea_", requestDataValueArea_);
		intent.putExtra("requestDataValueArea", requestDataValueArea);
	}

	/**
	 * recordMap用于保存当前界面中的所有选中填写
	 * 
	 * @param kvf
	 *            选中或未选中的填写项
	 */
	private void setRecordMap(KeyValueFlagInfo kvf) {
		// 选中则加入，未选中则移除
		if (kvf.isFlag()) {
			// A checked item is appended to its level's list, which is created on first use. For
			// an unchecked item the entry with the same key is removed; if no key matches, tempKvf
			// stays null and remove changes nothing.
			if (recordMap.get(myAction) == null) {
				// 新建一个ArrayList其中add一个初始选项
				ArrayList<KeyValueFlagInfo> tempList = new ArrayList<KeyValueFlagInfo>();
				tempList.add(kvf);
				// 再存入Map中(这样保证了在同一类别下如果选择了多个订阅项对象，每个对象都能够保存)
				recordMap.put(myAction, tempList);
			} else {
				recordMap.get(myAction).add(kvf);
			}
		} else {
			ArrayList<KeyValueFlagInfo> tempList = recordMap.get(myAction);
			if (tempList != null) {
				KeyValueFlagInfo tempKvf = null;
				for (KeyValueFlagInfo kvfTemp : tempList) {
					String key = kvfTemp.getKvi().getKey();
					if (kvf.getKvi().getKey().equals(key)) {
						tempKvf = kvfTemp;
						break;
					}
				}
				recordMap.get(myAction).remove(tempKvf);
			}
		}
	}

	/**
	 * 获取分类数据，试用期结束时显示说明
	 */
	private void getSortData() {
		// When the preference is "1" the notice panel with the payment button is shown above the
		// list.
		if (Tools.getPre(this, "OverTime").equals("1")) {
			overLayout.setVisibility(RelativeLayout.VISIBLE);
			Spanned honour = Html.fromHtml("您好，“高级用户”试用期已结束。您已成为“普通用户”永久免费把握<font color=\"#A41303\">工作动态类 </font>政策。部分普通用户可付费成为“高级用户”掌握全部类别政策。");
			overText.setText(honour);
		}
		String[] strKey = getResources().getStringArray(R.array.filter_sort_key);
		String[] strValue = getResources().getStringArray(R.array.filter_sort_value);
		if (strKey != null && strValue != null) {
			takeList.clear();
			// Keys and values come from two resource arrays read in step by index. Prior choices
			// win; otherwise row 3 is checked when the preference is "1", and row 0 otherwise.
			// Example: no prior choice and preference not "1" → row 0 checked.
			for (int i = 0; i < strKey.length; i++) {
				KeyValueInfo kvi = new KeyValueInfo(strKey[i], strValue[i]);
				KeyValueFlagInfo kvf = new KeyValueFlagInfo(kvi, false);
				if (requestDataKeySort != null && requestDataKeySort.length != 0) {
					// 恢复已选分类
					for (int j = 0; j < requestDataKeySort.length; j++) {
						if (strKey[i].equals(requestDataKeySort[j])) {
							kvf = new KeyValueFlagInfo(kvi, true);
							break;
						}
					}
				} else if ("1".equals(Tools.getPre(self, "OverTime"))) {
					// 试用期结束，默认选中第四项
					if (i == 3) {
						kvf = new KeyValueFlagInfo(kvi, true);
					}
				} else if (i == 0) {
					kvf = new KeyValueFlagInfo(kvi, true);
				}
				takeList.add(kvf);
			}
			// Posts 9 so only the list redraws; initView already showed the controls for this
			// level.
			myAction = ACTION_SORT;
			isDown = true;
			handler.sendEmptyMessage(9);
		}
	}

	/**
	 * 获取部委数据，本地没有时从服务器获取并存入数据库
	 */
	private void getDepartData() {
		takeList.clear();
		pBar.show(new Runnable() {
			@Override
			public void run() {
				List<Info> list = new ArrayList<Info>();
				// The local table is used first. When it is empty the server's JSON array of
				// id/name objects replaces the table, which is queried again; on a JSON error the
				// list stays empty.
				cpDb.query(ChiefPolicyDB.govermenttable, null, null, list);
				if (list.size() == 0) {
					String strUrl = "http://203.0.113.10:88/info/orgs?region_id=1";
					String departData = HttpUtils.getGovernmentInfo(self, strUrl);
					if (departData != null) {
						try {
							JSONArray jsonArray = new JSONArray(departData);
							cpDb.deleteAllGovern();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								cpDb.insertGovernment(temp.getString("id"),
										temp.getString("name"));
							}
							cpDb.query(ChiefPolicyDB.govermenttable, null, null, list);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// The handler fills the rows from what 1, then myAction is set and the progress
				// bar dismissed here instead of in the handler's tail.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = list;
				handler.sendMessage(msg);
				myAction = ACTION_DEPARTMENT;
				pBar.dismiss();
			}
		});
	}

	/**
	 * 获取省份数据，本地没有时从服务器获取并存入数据库
	 */
	private void getProvinceData() {
		takeList.clear();
		pBar.show(new Runnable() {
			@Override
			public void run() {
				List<Info> list = new ArrayList<Info>();
				// Same local-first pattern as the ministries, but HttpUtils returns parsed items;
				// an empty or null result leaves the list empty.
				cpDb.query(ChiefPolicyDB.provincetable, null, null, list);
				if (list.size() == 0) {
					String strUrl = "http://203.0.113.10:88/info/province";
					List<ExtraInfo> tempList = HttpUtils.getProvinceInfo(self, strUrl);
					if (tempList != null && tempList.size() != 0) {
						cpDb.insertProvince(tempList);
						cpDb.query(ChiefPolicyDB.provincetable, null, null, list);
					}
				}
				myAction = ACTION_PROVINCE_;
				Message msg = new Message();
				msg.what = 2;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取省份下的城市数据，本地没有时从服务器获取并存入数据库
	 * 
	 * @param provinceId
	 *            省份id
	 */
	private void getCityData(final String provinceId) {
		takeList.clear();
		pBar.show(new Runnable() {
			@Override
			public void run() {
				List<Info> list = new ArrayList<Info>();
				// sqlEscapeString quotes the id so it is used as a literal value in the selection.
				// A city-table row holds a province's cities as a JSON string, which the handler
				// parses under what 3.
				String selection = "code="
						+ DatabaseUtils.sqlEscapeString(String.valueOf(provinceId));
				cpDb.query(ChiefPolicyDB.citytable, selection, null, list);
				if (list == null || list.size() == 0) {
					String strUrl = "http://203.0.113.10:88/info/region?region_id=" + provinceId;
					String strCity = HttpUtils.getCityInfo(self, strUrl);
					if (!TextUtils.isEmpty(strCity)) {
						cpDb.insertCity(provinceId, strCity);
						cpDb.query(ChiefPolicyDB.citytable, selection, null, list);
					}
				}
				// When neither the table nor the server yields rows, nothing is posted: the
				// progress bar closes and myAction stays put, leaving the cleared list empty.
				if (list != null && list.size() != 0) {
					myAction = ACTION_CITY_;
					Message msg = new Message();
					msg.what = 3;
					msg.obj = list;
					handler.sendMessage(msg);
				} else {
					pBar.dismiss();
				}
			}
		});
	}

	/**
	 * 从服务器获取城市下的区县数据
	 * 
	 * @param cityId
	 *            城市id
	 */
	private void getAreaData(final String cityId) {
		takeList.clear();
		pBar.show(new Runnable() {
			@Override
			public void run() {
				String strUrl = "http://203.0.113.10:88/info/region?region_id=" + cityId;
				// Districts are always fetched from the server; the response object's "regions"
				// array is used, and a parse failure still posts an empty array and moves to the
				// district list.
				String result = HttpUtils.getNewResult(self, strUrl);
				JSONArray jsons;
				try {
					jsons = new JSONObject(result).getJSONArray("regions");
				} catch (JSONException e) {
					jsons = new JSONArray();
				}
				myAction = ACTION_AREA_;
				Message msg = new Message();
				msg.what = 4;
				msg.obj = jsons;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 从服务器获取地区的直属部门数据
	 * 
	 * @param partId
	 *            地区id
	 */
	private void getPartData(final String partId) {
		takeList.clear();
		pBar.show(new Runnable() {
			@Override
			public void run() {
				String strUrl = "http://203.0.113.10:88/info/orgs?region_id=" + partId;
				// The raw response text is posted; the handler parses it under what 5.
				String result = HttpUtils.getNewResult(self, strUrl);
				// 向下一级进入时才前移
				if (orientation) {
					myAction++;
				}
				Message msg = new Message();
				msg.what = 5;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * handler——处理跳转数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 → ministry rows with column 0 as key and column 1 as name. Rows whose key
			// appears in the carried-in ministry keys are checked and collected into recordMap for
			// the current level.
			if (msg.what == 1) {
				if (msg.obj != null) {
					List<Info> list = (List<Info>) msg.obj;

					ArrayList<KeyValueFlagInfo> tempList = new ArrayList<KeyValueFlagInfo>();

					for (Info info : list) {
						String key = info.getObject().get(0).toString();
						String value = info.getObject().get(1).toString();
						KeyValueInfo kvi = new KeyValueInfo(key, value);
						KeyValueFlagInfo kvf = new KeyValueFlagInfo(kvi, false);
						if (requestDataKeyDepart != null
								&& requestDataKeyDepart.length != 0) {
							for (int i = 0; i < requestDataKeyDepart.length; i++) {
								if (info.getObject().get(0).equals(requestDataKeyDepart[i])) {
									kvf = new KeyValueFlagInfo(kvi, true);
									tempList.add(kvf);
									break;
								}
							}
						}
						takeList.add(kvf);
					}

					recordMap.put(myAction, tempList);
				}
			}

			// Province rows are checked by name: a row is checked only when both stored province
			// fields are set and its name equals the stored name.
			if (msg.what == 2) {
				if (msg.obj != null) {
					List<Info> list = (List<Info>) msg.obj;

					for (Info info : list) {
						String key = info.getObject().get(0).toString();
						String value = info.getObject().get(1).toString();

						boolean tempBoo = false;
						if ((requestDataKeyProvince_ != null)
								&& (requestDataValueProvince_ != null)) {
							if (value.equals(requestDataValueProvince_)) {
								tempBoo = true;
							} else {
								tempBoo = false;
							}
						}
						KeyValueFlagInfo kvf = new KeyValueFlagInfo();
						KeyValueInfo kvi = new KeyValueInfo(key, value);

						kvf.setKvi(kvi);
						kvf.setFlag(tempBoo);
						takeList.add(kvf);
					}
				}
			}

			// The first row's second column is a JSON array of cities; a city is checked when its
			// name equals the stored city name.
			if (msg.what == 3) {
				if (msg.obj != null) {
					List<Info> list = (List<Info>) msg.obj;
					Info info = list.get(0);
					String str = info.getObject().get(1).toString();
					try {
						JSONArray numberList = new JSONArray(str);
						for (int i = 0; i < numberList.length(); i++) {
							String key = numberList.getJSONObject(i).getString(
									"id");
							String value = numberList.getJSONObject(i)
									.getString("name");

							boolean tempBoo = false;
							if ((requestDataKeyCity_ != null)
									&& (requestDataValueCity_ != null)) {
								if (value.equals(requestDataValueCity_)) {
									tempBoo = true;
								} else {
									tempBoo = false;
								}
							}
							KeyValueInfo kvi = new KeyValueInfo(key, value);
							KeyValueFlagInfo kvf = new KeyValueFlagInfo();
							kvf.setKvi(kvi);
							kvf.setFlag(tempBoo);
							takeList.add(kvf);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// District rows are checked by trimmed key equality; an element that fails to parse is
			// read as an empty object.
			if (msg.what == 4) {
				if (msg.obj != null) {
					JSONArray jsons = (JSONArray) msg.obj;
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json;

						try {
							json = jsons.getJSONObject(i);
						} catch (JSONException e) {
							json = new JSONObject();
						}

						String id = null;
						String name = null;
						try {
							id = json.getString("id");
							name = json.getString("name");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						boolean tempBoo = false;
						if ((requestDataKeyArea_ != null)
								&& (requestDataValueArea_ != null)) {
							if (requestDataKeyArea_.trim().equals(id.trim())) {
								tempBoo = true;
							} else {
								tempBoo = false;
							}
						}
						KeyValueInfo kvi = new KeyValueInfo(id, name);
						KeyValueFlagInfo kvf = new KeyValueFlagInfo();
						kvf.setKvi(kvi);
						kvf.setFlag(tempBoo);
						takeList.add(kvf);
					}
				}
			}
			if (msg.what == 5) {
				if (msg.obj != null) {
					JSONArray jsonArray;
					boolean tempBoo = false;
					String result = (String) msg.obj;
					ArrayList<KeyValueFlagInfo> tempList = new ArrayList<KeyValueFlagInfo>();
					String[] tempDataKey = null;
					String[] tempDataValue = null;

					// Picks the carried-in selection arrays for the department level on screen;
					// when only values exist, a key array of the same length (all null) is
					// created.
					if (myAction == ACTION_PROVINCE) {
						tempDataKey = requestDataKeyProvince;
						tempDataValue = requestDataValueProvince;
					}

					if (myAction == ACTION_CITY) {
						tempDataKey = requestDataKeyCity;
						tempDataValue = requestDataValueCity;
					}

					if (myAction == ACTION_AREA) {
						tempDataKey = requestDataKeyArea;
						tempDataValue = requestDataValueArea;
					}
					if (tempDataKey == null && tempDataValue != null) {
						tempDataKey = new String[tempDataValue.length];
					}

					try {
						jsonArray = new JSONArray(result);
					} catch (JSONException e) {
						jsonArray = new JSONArray();
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp;
						try {
							temp = (JSONObject) jsonArray.get(i);
						} catch (JSONException e) {
							temp = new JSONObject();
						}

						String id = null;
						String name = null;
						try {
							id = temp.getString("id");
							name = temp.getString("name");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Each organisation whose id matches a stored key is checked, and the
						// stored key/value pair is added to recordMap. Example: stored keys {"7",
						// "9"} and a response row with id "9" → that row is checked.
						if (tempDataKey != null) {
							for (int j = 0; j < tempDataValue.length; j++) {
								if (tempDataKey[j].trim().equals(id.trim())) {
									KeyValueInfo kvi = new KeyValueInfo(
											tempDataKey[j], tempDataValue[j]);
									KeyValueFlagInfo kvf = new KeyValueFlagInfo(
											kvi, true);
									tempList.add(kvf);
									tempBoo = true;

									break;
								} else {
									tempBoo = false;
								}
							}
						}
						KeyValueInfo kvi = new KeyValueInfo(id, name);

						KeyValueFlagInfo kvf = new KeyValueFlagInfo(kvi,
								tempBoo);

						takeList.add(kvf);

					}

					recordMap.put(myAction, tempList);
				}
			}

			// Every message except 9 runs this tail: chips are rebuilt from recordMap on
			// multi-choice levels, the progress bar closes, the list is cached and the controls
			// follow myAction.
			if (msg.what != 9) {
				switch (myAction) {
				case ACTION_DEPARTMENT:
				case ACTION_PROVINCE:
				case ACTION_CITY:
				case ACTION_AREA:
					bookTakeSum.removeAllViews();
					tvToast.setText("");
					addBookTake(null, true);
					break;

				default:
					break;
				}
				pBar.dismiss();
				recordData();
				showContent(myAction);
			}

			lvBookTake.requestLayout();
			sAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 内部类——点击已选项时取消该选项
	 */
	private class OnClickListener implements View.OnClickListener {
		/**
		 * Uses the chip's position in bookTakeSum as the index into recordMap for this level, so
		 * chips and that list must stay in the same order. When no chip tag matches, an unchecked
		 * placeholder is used.
		 */
		@Override
		public void onClick(View v) {
			TextView text = (TextView) v;
			KeyValueFlagInfo kvf = null;
			for (int i = 0; i < bookTakeSum.getChildCount(); i++) {
				if (((TextView) (bookTakeSum.getChildAt(i))).getTag().equals(
						text.getTag())) {
					kvf = recordMap.get(myAction).get(i);
					recordMap.get(myAction).remove(i);
				}
			}

			if (kvf == null) {
				kvf = new KeyValueFlagInfo(new KeyValueInfo(), false);
			}

			// On ministry level the visible list is unchecked directly; region department levels
			// use their cache, which holds the same row objects takeList was filled from.
			List<KeyValueFlagInfo> tempList = null;

			if (myAction == ACTION_DEPARTMENT) {
				tempList = takeList;
			}
			if (myAction == ACTION_PROVINCE) {
				tempList = tempTakeListProvince;
			}
			if (myAction == ACTION_CITY) {
				tempList = tempTakeListCity;
			}
			if (myAction == ACTION_AREA) {
				tempList = tempTakeListArea;
			}

			for (KeyValueFlagInfo kvfTemp : tempList) {
				if (kvf.getKvi().getKey().equals(kvfTemp.getKvi().getKey())) {
					kvfTemp.setFlag(false);
					break;
				}
			}

			// Redraws the list, then addBookTake removes the chip of the item just dropped from
			// recordMap.
			handler.sendEmptyMessage(9);
			addBookTake(kvf, false);
		}
	}
/**
 * Notice panel and payment button, shown by getSortData when the "OverTime" preference is "1".
 */
RelativeLayout overLayout;
TextView overText;
Button overButton;
}
