/*
 * Builds a search screen where the user combines a keyword, typed or spoken, with type, time and
 * department filters, then opens FilterListActivity with them. Each filter is picked in
 * GlobalListDialog, and onActivityResult puts the returned keys and labels into the tag and text
 * of the matching TextView. Every search is written to the history table, which is reloaded newest
 * first on each onResume. Tapping a history row restores its keyword and filters and searches
 * again. On creation a progress bar covers a network fetch that fills StaticInfo.Departs, which
 * the department picker needs.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.adapter.SingleBtnBaseAdapter;
import com.dalvotor.cheif.models.Info;
import com.dalvotor.cheif.models.KeyValueFlagInfo;
import com.dalvotor.cheif.models.KeyValueInfo;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.MyApplication;
import com.dalvotor.cheif.utils.OnRvcListener;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.views.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements its own listeners, so one instance handles clicks, text changes, history taps, the
 * keyboard action key and focus of the search box.
 */
public class FilterActivity extends Activity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
		View.OnFocusChangeListener {

	private TextView tvType, tvTime, tvDepartment;
	private Button btnBack, btnQuery;
	private RelativeLayout rlType, rlTime, rlDepartment;
	private EditText etSearch;
	private ListView lvHistory;
	private ImageButton ibtnSearch, ibtnSearchGo;
	/**
	 * Passed to the list adapter together with historyList; insertData and onItemClick read their
	 * entries from this list, not from historyList.
	 */
	private List<KeyValueFlagInfo> showList = new ArrayList<KeyValueFlagInfo>();
	/**
	 * Filled from the history table by initData; the delete callback removes entries here by
	 * position after deleting the matching rows.
	 */
	private List<KeyValueFlagInfo> historyList = new ArrayList<KeyValueFlagInfo>();
	private ChiefPolicyDB cpDB;
	/**
	 * Holds CLEAR or SPEAK, set by onTextChanged, and decides what the button next to the search
	 * box does.
	 */
	private int action;
	/**
	 * Keys last chosen for each filter, sent back to GlobalListDialog as requestDataKey when that
	 * picker opens again; onItemClick rebuilds them from a history row.
	 */
	private String[] sortKey, timeKey, levelKey;
	private OnRvcListener onRvcListener;
	private ProgressBar pBar;
	private Context self;
	/**
	 * FILTER_SORT, FILTER_TIME and FILTER_LEVEL serve both as the dialog's filter extra and as
	 * request codes, so onActivityResult can tell which label to fill; SPEAK and CLEAR are only
	 * compared against action.
	 */
	private final int CLEAR = 1, SPEAK = 0, FILTER_SORT = 0, FILTER_TIME = 1,
			FILTER_LEVEL = 2, FILTER_VOICE = 7, VOICE_RECOGNITION_REQUEST_CODE = 9;
	/**
	 * Read from the launching intent; when true, the type row is locked and startAct always sends
	 * sort as 3 with 工作动态类.
	 */
	boolean isOverTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		self = this;
		MyApplication.getInstance().addActivity(this);
		initView();
		// Starts the department fetch; the department row checks StaticInfo.Departs when clicked
		// instead of waiting here.
		getDepartmentData();
		// The adapter is created once; later list changes reach the screen through
		// notifyDataSetChanged.
		lvHistory.setAdapter(new SingleBtnBaseAdapter(self,
				R.layout.adapter_single_btn, R.drawable.policy_filter_delete,
				showList, historyList, onRvcListener));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate means a search stored just before opening
		// FilterListActivity is listed on return.
		initData();
		((BaseAdapter) lvHistory.getAdapter()).notifyDataSetChanged();
	}

	private void initView() {
		// handler is a field initializer, so it already exists when the progress bar is built
		// here.
		pBar = new ProgressBar(self, handler);
		tvType = (TextView) findViewById(R.id.tv_filter_type);
		rlType = (RelativeLayout) findViewById(R.id.layout_type);
		rlType.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tv_filter_time);
		rlTime = (RelativeLayout) findViewById(R.id.layout_time);
		rlTime.setOnClickListener(this);
		tvDepartment = (TextView) findViewById(R.id.tv_filter_department);
		rlDepartment = (RelativeLayout) findViewById(R.id.layout_department);
		rlDepartment.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.policy_filter_back);
		btnBack.setOnClickListener(this);
		btnQuery = (Button) findViewById(R.id.btn_query);
		btnQuery.setOnClickListener(this);
		ibtnSearch = (ImageButton) findViewById(R.id.ibtn_search);
		ibtnSearch.setOnClickListener(this);
		ibtnSearchGo = (ImageButton) findViewById(R.id.ibtn_search_go);
		ibtnSearchGo.setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.setOnFocusChangeListener(this);
		etSearch.addTextChangedListener(this);
		etSearch.setOnEditorActionListener(this);
		lvHistory = (ListView) findViewById(R.id.lv_history);
		lvHistory.setOnItemClickListener(this);
		// The adapter calls this with a row position; it deletes every stored row with the same
		// keyword and labels, then drops that entry from historyList.
		onRvcListener = new OnRvcListener() {

			@Override
			public void callBack(int position, View view, String content) {
				// getValue holds the keyword (area column) and getText2 the joined labels
				// (content2), matching what insertData stores.
				String content1 = historyList.get(position).getKvi().getValue();
				String content2 = historyList.get(position).getKvi().getText2();
				// escape single quotes so the literal stays valid SQL
				String[] where = { "area='" + String.valueOf(content1).replace("'", "''") + "'",
						"content2='" + String.valueOf(content2).replace("'", "''") + "'" };
				cpDB.delete(ChiefPolicyDB.HistorySearchTable,
						where[0] + " and " + where[1], null);
				historyList.remove(position);
				if (historyList.size() == 0) {
					showRecode(false);
				} else {
					showRecode(true);
				}
				((BaseAdapter) lvHistory.getAdapter()).notifyDataSetChanged();
			}
		};

		// When isOverTime is true, the type row no longer opens the picker and its label is fixed.
		isOverTime = getIntent().getBooleanExtra("isOverTime", false);
		if (isOverTime) {
			rlType.setEnabled(false);
			tvType.setText("工作动态类");
		}

	}

	private void initData() {
		List<Info> values = new ArrayList<Info>();
		// The database helper is fetched on the first onResume and reused by every later query,
		// insert, update and delete.
		if (cpDB == null) {
			cpDB = ChiefPolicyDB.getInstance(self);
		}
		// Sorted by the time column in descending order.
		cpDB.query(ChiefPolicyDB.HistorySearchTable, null, "time desc", values);
		historyList.clear();
		for (Info info : values) {
			KeyValueFlagInfo kvf = null;
			kvf = new KeyValueFlagInfo();
			// The four column values are wrapped in a KeyValueInfo; elsewhere its getKey,
			// getValue, getText1 and getText2 are read as time, keyword, tags and labels.
			KeyValueInfo kvi = new KeyValueInfo(info.getObject().get(0)
					.toString(), info.getObject().get(1).toString(), info
					.getObject().get(2).toString(), info.getObject().get(3)
					.toString());
			kvf.setKvi(kvi);
			historyList.add(kvf);
		}
		// The history heading shows only when at least one row exists.
		if (historyList.size() == 0) {
			showRecode(false);
		} else {
			showRecode(true);
		}
	}

	private void showRecode(boolean flag) {
		if (flag) {
			findViewById(R.id.textView).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.textView).setVisibility(View.GONE);
		}

	}

	/**
	 * Each filter travels as a pair: index 0 is the tag with the chosen keys, index 1 the visible
	 * label; a tag never set becomes an empty string.
	 */
	private void startAct() {
		String textType[] = new String[2], textTime[] = new String[2], textDepartment[] = new String[2], keyWords = etSearch
				.getText().toString();
		textType[0] = tvType.getTag() == null ? "" : tvType.getTag().toString();
		textType[1] = tvType.getText().toString();
		textTime[0] = tvTime.getTag() == null ? "" : tvTime.getTag().toString();
		textTime[1] = tvTime.getText().toString();
		textDepartment[0] = tvDepartment.getTag() == null ? "" : tvDepartment
				.getTag().toString();
		textDepartment[1] = tvDepartment.getText().toString();
		// A search needs a keyword or at least one filter label; otherwise a toast is shown and
		// nothing is stored or opened.
		if (TextUtils.isEmpty(keyWords) && TextUtils.isEmpty(textType[1])
				&& TextUtils.isEmpty(textTime[1])
				&& TextUtils.isEmpty(textDepartment[1])) {
			Toast.makeText(self, "请完善搜索条件！", Toast.LENGTH_SHORT).show();
		} else {
			// History is written before FilterListActivity starts, so the onResume reload on
			// return already contains it.
			insertData(keyWords, textType, textTime, textDepartment);
			Intent intent = new Intent(self, FilterListActivity.class);
			// bookerId is passed on unchanged, or -1 when the launching intent had none.
			intent.putExtra("bookerId", getIntent().getIntExtra("bookerId", -1));
			intent.putExtra("keyWords", etSearch.getText().toString());
			if (isOverTime) {
				intent.putExtra("sort", new String[] { "3", "工作动态类" });
			} else {
				intent.putExtra("sort", textType);
			}
			intent.putExtra("time", textTime);
			intent.putExtra("level", textDepartment);
			startActivity(intent);
		}
	}

	/**
	 * Stores one history row unless an entry in showList already has the same keyword and the same
	 * joined labels; tags are not compared.
	 */
	private void insertData(String keyWords, String[] textType,
			String[] textTime, String[] textDepartment) {
		String area, content2, text[];
		boolean isIns = true;
		text = mergeTTD(textType, textTime, textDepartment);
		for (KeyValueFlagInfo kvf : showList) {
			area = kvf.getKvi().getValue();
			content2 = kvf.getKvi().getText2();
			if (area.equals(keyWords) && content2.equals(text[1])) {
				isIns = false;
				break;
			}
		}
		if (isIns) {
			ContentValues values = new ContentValues();
			// The current time in milliseconds, as a string, orders the history and later finds
			// the row in onItemClick's update.
			values.put("time", System.currentTimeMillis() + "");
			values.put("area", keyWords);
			values.put("content1", text[0]);
			values.put("content2", text[1]);
			cpDB.insert(ChiefPolicyDB.HistorySearchTable, values);
		}
	}

	/**
	 * Joins the three tags into text[0] and the three labels into text[1], always with two commas,
	 * so position tells which filter each part belongs to. Example: type tag 1, no time,
	 * department tag 5 gives 1,,5.
	 */
	private String[] mergeTTD(String[] textType, String[] textTime,
			String[] textDepartment) {
		// 合并tag返回给数据库
		String[] text = new String[] { "", "" };
		text[0] += TextUtils.isEmpty(textType[0]) ? "," : textType[0] + ",";
		text[1] += TextUtils.isEmpty(textType[1]) ? "," : textType[1] + ",";
		text[0] += TextUtils.isEmpty(textTime[0]) ? "," : textTime[0] + ",";
		text[1] += TextUtils.isEmpty(textTime[1]) ? "," : textTime[1] + ",";
		text[0] += TextUtils.isEmpty(textDepartment[0]) ? ""
				: textDepartment[0];
		text[1] += TextUtils.isEmpty(textDepartment[1]) ? ""
				: textDepartment[1];
		return text;
	}

	/**
	 * Reverses mergeTTD, returning type, time and department in that order. String.split drops
	 * trailing empty parts, so 1,, yields one element and the other two stay empty strings; null
	 * input gives three empty strings.
	 */
	private String[] splitTTD(String text) {
		// 传进的字符串为数据库中的值，拆散
		String[] textTTD = new String[3];
		String textType = "", textTime = "", textDepartment = "";
		if (text != null) {
			String[] textArray = text.split(",");
			int length = textArray.length;
			if (length >= 1) {
				textType = textArray[0] + "";
			}
			if (length >= 2) {
				textTime = textArray[1] + "";
			}
			if (length >= 3) {
				textDepartment = textArray[2] + "";
			}
		}
		textTTD[0] = textType;
		textTTD[1] = textTime;
		textTTD[2] = textDepartment;
		return textTTD;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * With text present the button becomes a clear button and the go button appears; an empty box
	 * switches back to voice input and hides the go button.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 当文字改变时显示一个叉号用于清除输入框内容
		if (s.length() != 0) {
			action = CLEAR;
			ibtnSearch.setImageDrawable(getResources().getDrawable(
					R.drawable.policy_filter_delete));
			ibtnSearchGo.setVisibility(View.VISIBLE);
		} else {
			action = SPEAK;
			ibtnSearch.setImageDrawable(getResources().getDrawable(
					R.drawable.policy_filter_voice));
			ibtnSearchGo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Built up front for the three filter rows; the other cases ignore it.
		Intent intent = new Intent(self, GlobalListDialog.class);
		switch (v.getId()) {
		case R.id.ibtn_search_go:
			startAct();
			break;
		case R.id.policy_filter_back:
			super.onBackPressed();
			break;
		case R.id.ibtn_search:
			// SPEAK launches the platform speech recognizer; if no activity handles it, the
			// exception is caught and a toast is shown.
			if (action == SPEAK) {
				// 语音识别
				try { 
					Intent voiceintent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH); 
					voiceintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM); 
					voiceintent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音"); 
					startActivityForResult(voiceintent, VOICE_RECOGNITION_REQUEST_CODE); 
				} catch (Exception e) { 
					e.printStackTrace(); 
					Toast.makeText(getApplicationContext(), "找不到语音设备", Toast.LENGTH_SHORT) 
					.show(); 
				} 
			}
			// CLEAR empties the box, which fires onTextChanged and switches action back to SPEAK.
			if (action == CLEAR) {
				etSearch.setText("");
			}
			break;
		case R.id.layout_type:
			intent.putExtra("filter", FILTER_SORT);
			intent.putExtra("requestDataKey", sortKey);
			startActivityForResult(intent, FILTER_SORT);
			break;
		case R.id.layout_time:
			intent.putExtra("filter", FILTER_TIME);
			intent.putExtra("requestDataKey", timeKey);
			startActivityForResult(intent, FILTER_TIME);
			break;
		case R.id.layout_department:
			// While StaticInfo.Departs is null or empty, only a toast is shown instead of the
			// picker.
			if (StaticInfo.Departs == null || StaticInfo.Departs.length == 0) {
				Toast.makeText(self, "暂无部门数据", Toast.LENGTH_SHORT).show();
			} else {
				intent.putExtra("filter", FILTER_LEVEL);
				intent.putExtra("requestDataKey", levelKey);
				startActivityForResult(intent, FILTER_LEVEL);
			}
			break;
		case R.id.btn_query:
			startAct();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no intent leaves every filter unchanged.
		if (data != null) {
			String key = "", value = "", requestDataKey[] = data
					.getStringArrayExtra("requestDataKey");
			String requestDataValue[] = data
					.getStringArrayExtra("requestDataValue");
			// Only the speech recognizer result carries EXTRA_RESULTS; its candidates are copied
			// into an array for the voice picker.
			List<String> results = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String[] requestDataVoice = null;
			// 获取识别的语音
			if (results != null && results.size() != 0) {
				requestDataVoice = new String[results.size()];
				requestDataVoice = results.toArray(requestDataVoice);
			}
			// For picker results, a plus goes before each key and value, and substring(1) later
			// strips the first one. Example: keys a, b with labels X, Y give +a+b and +X+Y, stored
			// as tag a+b and text X+Y. An empty key array becomes a lone plus, so both end up
			// empty.
			if (results == null) {
				// A result with neither recognizer candidates nor requestDataKey is ignored.
				if (requestDataKey == null) {
					return;
				} else {
					for (int i = 0; i < requestDataKey.length; i++) {
						key += "+";
						value += "+";
						key += requestDataKey[i];
						value += requestDataValue[i];
					}
				}
				if (key.equals("")) {
					key = value = "+";
				}
			}
			switch (requestCode) {
			case FILTER_SORT:
				tvType.setTag(key.substring(1));
				tvType.setText(value.substring(1));
				sortKey = requestDataKey;
				break;
			case FILTER_TIME:
				tvTime.setTag(key.substring(1));
				tvTime.setText(value.substring(1));
				timeKey = requestDataKey;
				break;
			case FILTER_LEVEL:
				tvDepartment.setTag(key.substring(1));
				tvDepartment.setText(value.substring(1));
				levelKey = requestDataKey;
				break;
			// The voice picker returns the chosen phrase as the first requestDataValue; it fills
			// the box and the search runs at once.
			case FILTER_VOICE:
				if (requestDataValue.length != 0) {
					value = requestDataValue[0];
				}
				etSearch.setText(value);// 设置语音结果
				startAct();
				break;
			// Recognizer candidates are shown in GlobalListDialog so the user can pick one, which
			// comes back as FILTER_VOICE.
			case VOICE_RECOGNITION_REQUEST_CODE:
				Intent intent = new Intent(self, GlobalListDialog.class);
				intent.putExtra("filter", FILTER_VOICE);
				intent.putExtra("voice", requestDataVoice);
				startActivityForResult(intent, FILTER_VOICE);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// The key sets the row's role: 0 clears all history, 1 adds a clear-history row keyed 0,
		// and any other value is a stored time, so the search is replayed.
		String sTime = showList.get(position).getKvi().getKey();
		String area = showList.get(position).getKvi().getValue();
		String[] content = new String[] { showList.get(position).getKvi().getText1(), showList.get(position).getKvi().getText2() };
		String[] textTTD1 = splitTTD(content[0]), textTTD2 = splitTTD(content[1]);
		if (sTime.equals("0")) {
			// Deletes every row in the history table, not just the ones shown.
			cpDB.delete(ChiefPolicyDB.HistorySearchTable, null, null);
			historyList.clear();
			showRecode(false);
		} else if (sTime.equals("1")) {
			area = "清空历史记录";
			sTime = "0";
			KeyValueFlagInfo kvf = new KeyValueFlagInfo();
			KeyValueInfo kvi = new KeyValueInfo(sTime, area);
			kvf.setKvi(kvi);
			historyList.add(kvf);
		} else {
			// Puts the stored keyword back and moves the cursor to its end.
			etSearch.setText(area);
			etSearch.setSelection(area.length());
			// Stored tags join several keys with plus signs, as onActivityResult built them;
			// turning these into commas lets split rebuild the key arrays for the next picker.
			String ttd = null;
			// 将tag设置为requestData的类型
			ttd = textTTD1[0].replace('+', ',');
			tvType.setTag(ttd);
			sortKey = ttd.split(",");
			tvType.setText(textTTD2[0]);
			ttd = textTTD1[1].replace('+', ',');
			tvTime.setTag(ttd);
			timeKey = ttd.split(",");
			tvTime.setText(textTTD2[1]);
			ttd = textTTD1[2].replace('+', ',');
			tvDepartment.setTag(ttd);
			levelKey = ttd.split(",");
			tvDepartment.setText(textTTD2[2]);
			startAct();
			// After the search starts, the row's time is set to now so the next onResume reload
			// lists it first; the row is found by its old time string.
			ContentValues values = new ContentValues();
			values.put("time", System.currentTimeMillis() + "");
			String whereClause = "time='"
					+ showList.get(position).getKvi().getKey() + "'";
			cpDB.update(ChiefPolicyDB.HistorySearchTable, values, whereClause,
					null);
		}
		((SingleBtnBaseAdapter) lvHistory.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action hides the keyboard and runs the search; returning true consumes the
		// event.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		startAct();
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText et = new EditText(self);
		if (v instanceof EditText) {
			et = (EditText) v;
		}
		// On gaining focus, the cursor moves to the end of the existing text.
		if (hasFocus) {
			et.setSelection(et.getText().toString().length());
		}
	}

	/**
	 * Any message dismisses the progress bar; getDepartmentData sends one after success and after
	 * an exception, so the bar is always dismissed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pBar.dismiss();
		};
	};

	/**
	 * Fetches the department list inside pBar.show, using the stored SessionId and IMEI
	 * preferences.
	 */
	private void getDepartmentData() {
		pBar.show(new Runnable() {

			@Override
			public void run() {
				String token = Tools.getPre(self, "SessionId");
				String imei = Tools.getPre(self, "IMEI");
				String strUrl = "http://203.0.113.10:88/policy/subscribe_orgs?token="
						+ token + "&imei=" + imei;
				String result = HttpUtils.getNewResult(self, strUrl);
				try {
					JSONArray jsonArray = new JSONArray(result);
					// Slot 0 always holds a 不限 entry with id 0, so the array is one longer than
					// the server list and server entries start at index 1. Example: two
					// departments from the server give an array of three.
					StaticInfo.Departs = new KeyValueInfo[jsonArray.length() + 1];
					StaticInfo.Departs[0] = new KeyValueInfo("0", "不限");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray
								.getJSONObject(i);
						String id = jsonObject.getString("id");
						String name = jsonObject.getString("name");
						StaticInfo.Departs[i + 1] = new KeyValueInfo(id, name);
					}
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
}
