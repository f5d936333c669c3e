/*
 * Shows a selectable list on a dialog-style screen and returns the user's choices to the caller as
 * a result intent. The intent's "action" extra picks the first list: departments, provinces,
 * cities, areas or vocations. Each loader fills that list from the ChiefPolicyDB cache, an HTTP
 * request or string resources, then sends a handler message whose code decides how rows are built
 * and which level the screen is on. Tapping a row on a region list loads an orgs list, and tapping
 * a department or orgs row loads projects. On the vocation and project lists, taps toggle
 * selections kept in arrayItem and mirrored as removable chips in the bottom bar. Back steps up
 * through the saved level lists, and OK packs the selected keys, values and tapped parents into
 * the result.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.adapter.SingleBaseAdapter;
import com.dalvotor.cheif.models.ExtraInfo;
import com.dalvotor.cheif.models.Info;
import com.dalvotor.cheif.models.KeyValueFlagInfo;
import com.dalvotor.cheif.models.KeyValueInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.views.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MavinSreachListActivity extends Activity implements 
		View.OnClickListener,AdapterView.OnItemClickListener{
	private Context mContext;
	private Button btnBack,btnOk;
	private Button btnTitle; // 标题
	private ListView lvContent;

	private SingleBaseAdapter adapter;
	/**
	 * The same list object is handed to the adapter in initView. Every loader and handler branch
	 * therefore changes it in place and then calls notifyDataSetChanged, instead of assigning a
	 * new list.
	 */
	private List<KeyValueFlagInfo> arrayContents = new ArrayList<KeyValueFlagInfo>();
	/**
	 * Entries the user has selected on a final list, in the order they were chosen. Its size
	 * drives the count label, and on OK it becomes the requestDataKey and requestDataValue arrays.
	 */
	private List<KeyValueFlagInfo> arrayItem = new ArrayList<KeyValueFlagInfo>();
	private LinearLayout mavinContentToast, mavinContentSum;
	private ImageView ivToast;
	private TextView tvToast;

	/**
	 * Read once from the "action" extra. 1 means departments, 2 provinces, 3 cities of the kvf0
	 * extra, 4 areas of the kvf0 extra, and 5 vocations from resources.
	 */
	private int action;
	/**
	 * Starts as the caller's "requestDataKey" extra so the project list can preselect earlier
	 * choices. It is set to null when the user taps a different unselected parent row, and rebuilt
	 * from arrayItem on OK.
	 */
	private String[] requestKey; // 全局变量用来存储选择Item是的ID
	private String[] requestValue; // 全局变量用来存储选择Item是的名
	private int[] drawableId = new int[2];
	private ProgressBar pBar;
	private boolean isShow; // 判断底部LinearLayout是否需要消失或显示
	private boolean isClickToast; // 判断mavinContentToast是否可以被点击
	/**
	 * Set true only by message 6 (vocations) and message 7 (projects). In that mode taps toggle
	 * selection instead of loading a deeper list.
	 */
	private boolean isDown; // 判断listview是否可以被复选
	/**
	 * True while a tap should load projects (the department list or the orgs list). False while a
	 * tap should load the orgs list of a region.
	 */
	private boolean isGoProject; //判断是否进入项目条目
	private KeyValueFlagInfo kvf1,kvf2; //全局变量，存储部门和项目列表或地域、城市和区域的选择
	/**
	 * 1 for the first list, 2 for the orgs list and 3 for the project list. onBackPressed uses it
	 * to choose which saved list to restore. The vocation list never sets it, so it stays 0 there.
	 */
	private int myAction;	//用来存储当前的action,可以为了可以准确返回
	/**
	 * Holds the same item objects as arrayContents, not copies. Flags set before moving deeper are
	 * therefore still visible when back restores this list.
	 */
	private List<KeyValueFlagInfo> arrayTemp1 = new ArrayList<KeyValueFlagInfo>(); //部门和地域列表数据的存贮
	private List<KeyValueFlagInfo> arrayTemp2 = new ArrayList<KeyValueFlagInfo>(); //项目和城市、区域列表数据的存贮
	/**
	 * Created with the no-argument constructor in a field initializer, so it is bound to the
	 * activity's main thread. Each message code matches one loader, and every branch ends by
	 * refreshing the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Department rows: the first two fields of each cached row become key and value.
			// isGoProject is set true because tapping a department loads its projects.
			if (msg.what == 1 && msg.obj != null) {
				List<Info> list = (List<Info>) msg.obj;
				for (Info info : list) {
					String key, value;
					key = info.getObject().get(0).toString();
					value = info.getObject().get(1).toString();
					KeyValueInfo kvi = new KeyValueInfo(key, value);
					KeyValueFlagInfo kvf = new KeyValueFlagInfo(kvi, false);
					arrayContents.add(kvf);
				}
				
				pBar.dismiss();
				isDown = false;
				isGoProject = true;
				// An item passed back earlier as "kvf2" re-marks the matching row. This way a
				// previously tapped parent shows as selected when the screen is reopened.
				KeyValueFlagInfo tempKvf = (KeyValueFlagInfo) MavinSreachListActivity.this.getIntent()
				.getSerializableExtra("kvf2"); 
				if (tempKvf != null) {
					for (KeyValueFlagInfo info : arrayContents) {
						if (info.getKvi().getKey().equals(tempKvf.getKvi().getKey()))
							info.setFlag(tempKvf.isFlag());
					}
				}
				// Marks this as the top level and snapshots it into arrayTemp1, so back can
				// rebuild it after leaving for a deeper list.
				myAction = 1;
				arrayTemp1.addAll(arrayContents);
				adapter.notifyDataSetChanged();
			}

			// Province rows are built the same way as departments, but a tap here loads the orgs
			// list, and the restored flag comes from "kvf1".
			if (msg.what == 2 && msg.obj != null) {
				List<Info> list = (List<Info>) msg.obj;
				for (Info info : list) {
					String key, value;
					key = info.getObject().get(0).toString();
					value = info.getObject().get(1).toString();
					KeyValueFlagInfo kvf = new KeyValueFlagInfo();
					KeyValueInfo kvi = new KeyValueInfo(key, value);
					kvf.setKvi(kvi);
					kvf.setFlag(false);
					arrayContents.add(kvf);
				}
				pBar.dismiss();
				isDown = false;
				isGoProject = false;
				KeyValueFlagInfo tempKvf = (KeyValueFlagInfo) MavinSreachListActivity.this.getIntent()
				.getSerializableExtra("kvf1"); 
				if (tempKvf != null) {
					for (KeyValueFlagInfo info : arrayContents) {
						if (info.getKvi().getKey().equals(tempKvf.getKvi().getKey()))
							info.setFlag(tempKvf.isFlag());
					}
				}
				myAction = 1;
				arrayTemp1.addAll(arrayContents);
				adapter.notifyDataSetChanged();
			}

			// Only the first cached row is read. Its second field holds a JSON array of objects
			// with "id" and "name", for example [{"id":"7","name":"X"}], which becomes one row
			// with key "7" and value "X".
			if (msg.what == 3 && msg.obj != null) {
				List<Info> list = (List<Info>) msg.obj;
				Info temp = list.get(0);
				String arrayData = temp.getObject().get(1).toString();
				try {
					JSONArray dataArray = new JSONArray(arrayData);
					for (int i = 0; i < dataArray.length(); i++) {
						String key = dataArray.getJSONObject(i).getString("id");
						String value = dataArray.getJSONObject(i).getString(
								"name");
						KeyValueInfo kvi = new KeyValueInfo(key, value);
						KeyValueFlagInfo kvf = new KeyValueFlagInfo();
						kvf.setKvi(kvi);
						kvf.setFlag(false);
						arrayContents.add(kvf);
					}
					pBar.dismiss();
					isDown = false;
					isGoProject = false;
					KeyValueFlagInfo tempKvf = (KeyValueFlagInfo) MavinSreachListActivity.this.getIntent()
					.getSerializableExtra("kvf1"); 
					if (tempKvf != null) {
						for (KeyValueFlagInfo info : arrayContents) {
							if (info.getKvi().getKey().equals(tempKvf.getKvi().getKey()))
								info.setFlag(tempKvf.isFlag());
						}
					}
				} catch (JSONException e) {
					// On a parse failure the rows parsed so far stay in the list. The snapshot and
					// refresh below still run because they sit after the catch.
					e.printStackTrace();
					pBar.dismiss();
				}
				myAction = 1;
				arrayTemp1.addAll(arrayContents);
				adapter.notifyDataSetChanged();
			}
			
			// Area rows arrive as an already parsed JSONArray taken from the "regions" field of
			// the response.
			if (msg.what == 4 && msg.obj != null) {
				JSONArray cityItems = (JSONArray) msg.obj;
				for (int i = 0; i < cityItems.length(); i++) {
					JSONObject cityItem = null;
					try {
						cityItem = cityItems.getJSONObject(i);
					} catch (JSONException e1) {
						// An entry that cannot be read as an object is replaced by an empty one,
						// so the loop still continues over the remaining entries.
						cityItem = new JSONObject();
					}
					
					String key = null,value = null;
					try {
						key = cityItem.getString("id");
						value = cityItem.getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					KeyValueInfo kvi = new KeyValueInfo(key, value);
					KeyValueFlagInfo kvf = new KeyValueFlagInfo();
					kvf.setKvi(kvi);
					kvf.setFlag(false);
					arrayContents.add(kvf);
				}
				
				pBar.dismiss();
				isDown = false;
				isGoProject = false;
				KeyValueFlagInfo tempKvf = (KeyValueFlagInfo) MavinSreachListActivity.this.getIntent()
						.getSerializableExtra("kvf1"); 
				if (tempKvf != null) {
					for (KeyValueFlagInfo info : arrayContents) {
						if (info.getKvi().getKey().equals(tempKvf.getKvi().getKey()))
							info.setFlag(tempKvf.isFlag());
					}
				}
				myAction = 1;
				arrayTemp1.addAll(arrayContents);
				adapter.notifyDataSetChanged();
			}
			// The orgs list is the second level (myAction 2). It is saved into arrayTemp2, and
			// isGoProject turns true so that a tap loads projects.
			if (msg.what == 5 && msg.obj != null) {
				String strResult = (String) msg.obj;

				JSONArray partItems = null;
				try {
					partItems = new JSONArray(strResult);
				} catch (JSONException e) {
					partItems = new JSONArray();
				}

				for (int i = 0; i < partItems.length(); i++) {
					JSONObject partItem = null;
					try {
						partItem = (JSONObject) partItems.get(i);
					} catch (JSONException e) {
						partItem = new JSONObject();
					}

					String key = null;
					String value = null;
					try {
						key = partItem.getString("id");
						value = partItem.getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					KeyValueInfo kvi = new KeyValueInfo(key, value);
					KeyValueFlagInfo kvf = new KeyValueFlagInfo();
					kvf.setKvi(kvi);
					kvf.setFlag(false);
					arrayContents.add(kvf);
				}
				pBar.dismiss();
				isDown = false;
				isGoProject = true;
				KeyValueFlagInfo tempKvf = (KeyValueFlagInfo) MavinSreachListActivity.this.getIntent()
						.getSerializableExtra("kvf2"); 
				if (tempKvf != null) {
					for (KeyValueFlagInfo info : arrayContents) {
						if (info.getKvi().getKey().equals(tempKvf.getKvi().getKey()))
							info.setFlag(tempKvf.isFlag());
					}
				}
				myAction = 2;
				arrayTemp2.addAll(arrayContents);
				adapter.notifyDataSetChanged();
			}
 
			// Vocations need no network call, so there is no obj and no progress dialog to
			// dismiss. Rows whose key is in the caller's requestDataKey are pre-checked and added
			// to arrayItem.
			if (msg.what == 6) {				
				isDown = true;	
				String[] daKey = getIntent().getStringArrayExtra("requestDataKey");
				if(daKey!=null){			
					for (KeyValueFlagInfo mavinKvf : arrayContents) {
						for (String mavinKey : daKey) {
							if(mavinKvf.getKvi().getKey().equals(mavinKey)){
								mavinKvf.setFlag(true);
								arrayItem.add(mavinKvf);
							}
						}
					}	
				}
				adapter.notifyDataSetChanged();
			}
			
			// The project list is the final multi-select level (myAction 3). A response that is
			// not a JSON array gives an empty list, leaving only the catch-all entry.
			if (msg.what == 7 && msg.obj != null) {
				String strResult = (String) msg.obj;
				JSONArray projectItems = null;
				try {
					projectItems = new JSONArray(strResult);
				} catch (JSONException e) {
					projectItems = new JSONArray();
				}	
				//添加一个全部的选项
				arrayContents.add(new KeyValueFlagInfo(new KeyValueInfo("0", "不限"), true));

				for (int i = 0; i < projectItems.length(); i++) {
					JSONObject projectItem = null;
					try {
						projectItem = projectItems.getJSONObject(i);
					} catch (JSONException e) {
						projectItem = new JSONObject();
					}

					String key = null;
					String value = null;
					try {
						key = projectItem.getString("id");
						value = projectItem.getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					KeyValueInfo kvi = new KeyValueInfo(key, value);
					KeyValueFlagInfo kvf = new KeyValueFlagInfo();
					kvf.setKvi(kvi);
					kvf.setFlag(false);
					arrayContents.add(kvf);
				}
				pBar.dismiss();			
				isDown = true;
				//如果参数不会为空
				if(requestKey!=null && requestKey.length!=0){
					//先把第一个取消选中
					arrayContents.get(0).setFlag(false);
					//然后向arrayItem里添加选择的项目
					arrayItem.clear();
					for (KeyValueFlagInfo mavinKvf : arrayContents) {
						for (String mavinKey : requestKey) {
							if(mavinKvf.getKvi().getKey().equals(mavinKey)){
								mavinKvf.setFlag(true);
								arrayItem.add(mavinKvf);
							}
						}
					}			
				}
				myAction = 3;
				// With a null item, addBookTake builds one chip for each preselected row and
				// updates the count label.
				addBookTake(null, false);
				adapter.notifyDataSetChanged();
			}
			// Runs after every message. The chip bar toggle is hidden for the vocation list and
			// shown for all other actions.
			if(action==5){
				mavinContentToast.setVisibility(View.GONE);
			}else{
				mavinContentToast.setVisibility(View.VISIBLE);
			}
		};
	};
	private ChiefPolicyDB cpDb;

	
	/**
	 * initView must run before initListData, because the loaders use pBar, cpDb, the adapter and
	 * action, which initView sets up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mavin_page);
		mContext = this;

		initView();
		initListData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.book_back:
			onBackPressed();			
			break;
		// The bar only expands or collapses while at least one chip exists, since isClickToast is
		// false whenever arrayItem is empty.
		case R.id.policy_subscrib_toast:
			if (isClickToast) {
				isShow = !isShow;
				holdBookTakeSum();
			}
			break;
		case R.id.book_page_dialog_ok: 
			// The result arrays keep arrayItem's order, so requestDataKey[i] and
			// requestDataValue[i] describe the same entry.
			requestKey = new String[arrayItem.size()];
			requestValue = new String[arrayItem.size()];
			for (int i = 0; i < arrayItem.size(); i++) { // 保留用来AreaContentActivity显示的值
				KeyValueFlagInfo kvf = arrayItem.get(i);
				requestKey[i] = kvf.getKvi().getKey();
				requestValue[i] = kvf.getKvi().getValue();
			}		

			Intent intent = new Intent();
			intent.putExtra("requestDataKey", requestKey); 
			intent.putExtra("requestDataValue", requestValue); 	
			Bundle bundle = new Bundle();
			// The last tapped parents go back with the result. When the caller hands them in
			// again, the handler uses them to re-mark rows.
			bundle.putSerializable("kvf1", kvf1);
			bundle.putSerializable("kvf2", kvf2);
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// At the top level back closes the screen. Deeper levels instead restore a saved list and
		// leave multi-select mode.
		if (this.myAction == 1) {		
			super.onBackPressed();
		}else{
			isDown = false;
			switch (action) {
			// Departments have only two levels, so back from projects always returns to
			// arrayTemp1.
			case 1: //部门
				myAction = 1;
				arrayContents.clear();
				arrayContents.addAll(arrayTemp1);
				adapter.notifyDataSetChanged();
				break;
			case 2://省
			case 3://市，由省进入
			case 4://区，由市进入
				// For the region actions, back from the orgs list returns to the region list, and
				// back from projects returns to the orgs list.
				if(myAction == 2){
					myAction = 1;
					isGoProject = false;
					arrayContents.clear();
					arrayContents.addAll(arrayTemp1);
				}else{
					myAction = 2;
					isGoProject = true;
					arrayContents.clear();
					arrayContents.addAll(arrayTemp2);
				}
				adapter.notifyDataSetChanged();
				break;
			// The vocation list keeps myAction at 0, so back always lands here and closes the
			// screen.
			case 5:
				super.onBackPressed();	
				break;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KeyValueFlagInfo mavinKvf = arrayContents.get(position); 
		if(isDown){
			// Vocations behave as single choice. Tapping the checked row unchecks it and leaves
			// arrayItem empty; tapping another row unchecks everything else.
			if(action==5){//行业
				arrayItem.clear();
				for (KeyValueFlagInfo mavinKvf2 : arrayContents) {
					if(mavinKvf2.getKvi().getKey().equals(mavinKvf.getKvi().getKey())){
						mavinKvf.setFlag(!mavinKvf.isFlag());
					}else{
						mavinKvf2.setFlag(false);
					}
				}		
				if (mavinKvf.isFlag()) {
					arrayItem.add(mavinKvf);
				} 
			}else{//项目列表
				// Tapping the catch-all clears every selection and every chip.
				if(position == 0){
					for (KeyValueFlagInfo mavinKvf2 : arrayContents) {
						mavinKvf2.setFlag(false);
					}
					mavinKvf.setFlag(true);
					arrayItem.clear();
					removeBookTake();				
				}else{
					mavinKvf.setFlag(!mavinKvf.isFlag());
					if (mavinKvf.isFlag()) {
						arrayItem.add(mavinKvf);
					} else {
						if (arrayItem.contains(mavinKvf))
							arrayItem.remove(mavinKvf);
					}
					addBookTake(mavinKvf, mavinKvf.isFlag()); 
					// temp counts the unchecked rows before the first checked one. It reaches the
					// list size only when nothing is checked, in which case the catch-all is
					// re-checked; otherwise it is unchecked.
					int temp=0;
					for (KeyValueFlagInfo mavinKvf2 : arrayContents) {
						if (mavinKvf2.isFlag()) {
							break;
						}else{
							temp++;
						}
					}
					if(temp==arrayContents.size()){
						arrayContents.get(0).setFlag(true);
					}else{
						arrayContents.get(0).setFlag(false);
					}

				}
			}
		}else{ //单选，进入下一级列表
			// Tapping a row other than the current parent drops the earlier choices, so the next
			// level does not preselect them.
			if (!mavinKvf.isFlag()) {
				requestKey = null;
				arrayItem.clear();
				removeBookTake();
			}
			for (KeyValueFlagInfo mavinKvf2 : arrayContents) {
				mavinKvf2.setFlag(false);	
			}
			// All flags were just cleared, so this always checks the tapped row.
			mavinKvf.setFlag(!mavinKvf.isFlag() ? true : false);
			if(isGoProject){ //进入项目界面
				kvf2 = mavinKvf;
				getPeojectData(mavinKvf.getKvi().getKey());
			}else{			
				kvf1 = mavinKvf;
				getPartData(mavinKvf.getKvi().getKey());
			}
			btnTitle.setText(mavinKvf.getKvi().getValue());
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The title passed in the intent is shown first. On navigation it is replaced by the tapped
	 * row's value.
	 */
	private void initView() {		
		action = this.getIntent().getIntExtra("action", 0);
		String title = this.getIntent().getStringExtra("title"); 
		pBar = new ProgressBar(mContext);
		cpDb = ChiefPolicyDB.getInstance(mContext);
		btnBack = (Button) findViewById(R.id.book_back);
		btnOk = (Button) findViewById(R.id.book_page_dialog_ok);
		btnTitle = (Button) findViewById(R.id.book_dialog_title);
		btnTitle.setText(title);//设定标题
		lvContent = (ListView) findViewById(R.id.book_page_dialog_listview);
		mavinContentSum = (LinearLayout) findViewById(R.id.policy_subscrib_sum);
		mavinContentToast = (LinearLayout) findViewById(R.id.policy_subscrib_toast);
		ivToast = (ImageView) findViewById(R.id.policy_subscrib_iamgeview);
		tvToast = (TextView) findViewById(R.id.policy_subscrib_count);
		drawableId[0] = R.drawable.policy_take;
		drawableId[1] = 0;
		adapter = new SingleBaseAdapter(mContext, arrayContents);
		lvContent.setAdapter(adapter);	
		lvContent.setOnItemClickListener(this);

		btnBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		mavinContentToast.setOnClickListener(this);
		this.requestKey = this.getIntent().getStringArrayExtra("requestDataKey");
	}

	private void initListData() {
		switch (action) {
		case 1:
			getDepartData();
			break;
		case 2:
			getProvinceData();
			break;
		case 3:
			KeyValueFlagInfo provincekvf1 = (KeyValueFlagInfo) this.getIntent()
					.getSerializableExtra("kvf0");
			// Actions 3 and 4 need a "kvf0" extra whose key is the parent province or city id.
			this.getCityData(provincekvf1.getKvi().getKey());
			break;
		case 4:
			KeyValueFlagInfo citykvf1 = (KeyValueFlagInfo) this.getIntent()
					.getSerializableExtra("kvf0"); 
			this.getAreaData(citykvf1.getKvi().getKey());
			break;
		case 5:
			getVocationData();
			break;
		}
	}

	/**
	 * A null item rebuilds chips from requestKey. isCheck true adds one chip. Otherwise a given
	 * chip view is removed, or, with no view, chips are pruned against arrayItem. The count label
	 * and bar state are updated afterwards in every case.
	 */
	private void addBookTake(KeyValueFlagInfo mavinKvf, TextView tv,
			boolean isCheck) {
		TextView textView = new TextView(mContext);
		if (mavinKvf == null) {// 输入参数为空的情况
			if (requestKey != null && requestKey.length != 0) {
				for (KeyValueFlagInfo mavinKvf22 : arrayContents) {
					for (String mavinKey : requestKey) {
						if(mavinKvf22.getKvi().getKey().equals(mavinKey)){					
							textView = addToastView(mavinKvf22.getKvi());
							mavinContentSum.addView(textView);
						}
					}
				}
			}
		} else if (isCheck) {  //增加
			textView = addToastView(mavinKvf.getKvi());
			mavinContentSum.addView(textView);
		} else { //删除
			if (tv == null) {
				// Chips are matched to arrayItem by displayed value, not by key. For example, with
				// chips "A" and "B" and arrayItem holding only A, chip "B" gets temp 1, which
				// equals the size, so it is removed.
				for (int i = 0; i < mavinContentSum.getChildCount(); i++) {					
					TextView tv1 = (TextView) mavinContentSum.getChildAt(i);					
					int temp = 0;	
					for (int j = 0; j < arrayItem.size(); j++) {
						String mavinItem = tv1.getText().toString(); 
						if (mavinItem.equals(arrayItem.get(j).getKvi().getValue())) {
							break;
						}else{
							temp ++;
						}	
					}
					if(temp>=arrayItem.size())
						mavinContentSum.removeViewAt(i);						
				}
			} else {
				removeBookTake(tv);
			}
		}
		// With nothing selected, the count is blanked, the bar collapses and its toggle is
		// disabled.
		if (arrayItem.size() == 0) {
			tvToast.setText("");
			ivToast.setImageResource(R.drawable.condition_down_arrow);
			isClickToast = false;
			isShow = false;
			holdBookTakeSum();
		} else {
			tvToast.setText(arrayItem.size() + "");
			isClickToast = true;
		}
	}

	private void addBookTake(KeyValueFlagInfo mavinKvf, boolean isCheck) {
		addBookTake(mavinKvf, null, isCheck);
	}

	private void removeBookTake(TextView tv) {
		mavinContentSum.removeView(tv);
	}

	private void removeBookTake() {
		// Removes every chip, then applies the same count and bar update as addBookTake.
		mavinContentSum.removeAllViews();
		if (arrayItem.size() == 0) {
			tvToast.setText("");
			ivToast.setImageResource(R.drawable.condition_down_arrow);
			isClickToast = false;
			isShow = false;
			holdBookTakeSum();
		} else {
			tvToast.setText(arrayItem.size() + "");
			isClickToast = true;
		}
	}
	
	/**
	 * 底部状态栏显示
	 */
	private void holdBookTakeSum() {
		// isShow chooses the arrow image and whether the chip row is visible.
		if (isShow) {
			ivToast.setImageResource(R.drawable.condition_up_arrow);
			mavinContentSum.setVisibility(View.VISIBLE);
		} else {
			ivToast.setImageResource(R.drawable.condition_down_arrow);
			mavinContentSum.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 添加底部状态栏控件
	 * @param kvi
	 * @return
	 */
	private TextView addToastView(KeyValueInfo kvi) {
		TextView textView = new TextView(this);				
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams); 
		textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.muti_data_selected_item_bg));
		// The tag carries the item key, so a chip click can find its row even though the chip only
		// displays the value.
		textView.setTag(kvi.getKey());
		textView.setText(kvi.getValue());
		textView.setTextColor(getResources().getColor(R.color.white)); 
		textView.setOnClickListener(new OnClickListener());
		return textView;
	}
	
	/**
	 * A chip click unchecks the first row with the chip's key, drops it from arrayItem, and
	 * removes the chip itself through addBookTake.
	 */
	private class OnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			TextView textView = (TextView) v;
			KeyValueInfo kvi = new KeyValueInfo(textView.getTag().toString(),textView.getText().toString());
			KeyValueFlagInfo mavinKvf = new KeyValueFlagInfo(kvi, false);
			for (KeyValueFlagInfo mavinKvf22 : arrayContents) {
				if(mavinKvf.getKvi().getKey().equals(mavinKvf22.getKvi().getKey())){
					mavinKvf22.setFlag(false);
					arrayItem.remove(mavinKvf22);
					break;
				}
			}
			adapter.notifyDataSetChanged();
			addBookTake(mavinKvf, textView, false);
		}
	}

	/**
	 * 获取政府部门信息,如果本地数据库存在则从本地数据库取,否则从网络获取并添加到数据库中(action:1)
	 */
	private void getDepartData() {
		// Both lists are cleared before loading, so a new result replaces the previous first-level
		// snapshot instead of adding to it.
		arrayContents.clear();
		arrayTemp1.clear();
		pBar.show(new Runnable() {
			@Override
			public void run() {
				// 查询本地数据库中的信息
				List<Info> list = new ArrayList<Info>();
				cpDb.query(ChiefPolicyDB.govermenttable, null, null, list);
				// The network is only used when the local department table is empty. The fetched
				// rows are stored and then read back, so the handler always receives rows from the
				// database.
				if (list.size() == 0) {
					String strUrl = "http://203.0.113.10:88/info/orgs?region_id=1";
					// 通过网络获取部门列表信息
					String strGovernment = HttpUtils.getGovernmentInfo(mContext,
							strUrl);
					if (strGovernment != null) {
						JSONArray array;
						try {
							array = new JSONArray(strGovernment);
							// 删除政府部门表中的信息
							cpDb.deleteAllGovern();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = (JSONObject) array.get(i);
								// 将信息存到政府数据库中
								cpDb.insertGovernment(obj.getString("id"),
										obj.getString("name"));
							}
							// 然后再次从数据库中取得列表信息
							cpDb.query(ChiefPolicyDB.govermenttable, null,
									null, list);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} // end if
				} // end if
				// The message is sent even if the list is empty or parsing failed, so the handler
				// always runs and dismisses the progress dialog.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 如果本地数据库存在则从本地数据库取，否则从网络获取省份并添加到本地数据库中(action:2)
	 */
	private void getProvinceData() {
		arrayContents.clear();
		arrayTemp1.clear();
		pBar.show(new Runnable() {
			public void run() {
				List<Info> list = new ArrayList<Info>();
				cpDb.query(ChiefPolicyDB.provincetable, null, null, list);
				if (list.size() == 0) {
					String strUrl = "http://203.0.113.10:88/info/province";
					List<ExtraInfo> tempList = HttpUtils.getProvinceInfo(
							mContext, strUrl);
					// Provinces are cached only when the request returned at least one entry.
					if(tempList!=null && tempList.size()!=0){
						cpDb.insertProvince(tempList);
						cpDb.query(ChiefPolicyDB.provincetable, null, null, list);
					}					
				}
				Message msg = new Message();
				msg.what = 2;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 *	如果本地数据库存在则从本地数据库取，否则从网络获取城市并添加到本地数据库中(action:3)
	 * @param provinceId
	 */
	private void getCityData(final String provinceId) {
		arrayContents.clear();
		arrayTemp1.clear();

		pBar.show(new Runnable() {
			public void run() {
				List<Info> list = new ArrayList<Info>();
				// sqlEscapeString quotes and escapes the id, producing a selection of the form
				// code='12'.
				String globalSys = "code" + "=" + DatabaseUtils.sqlEscapeString(provinceId);
				cpDb.query(ChiefPolicyDB.citytable, globalSys, null, list);
				if (list == null || list.size() == 0) {
					String strUrl = "http://203.0.113.10:88/info/region?region_id=" + provinceId;
					// 根据省份标识去取得该省份的城市列表
					String strCity = HttpUtils.getCityInfo(mContext, strUrl);

					if (!TextUtils.isEmpty(strCity)) {
						cpDb.insertCity(provinceId, strCity);
						cpDb.query(ChiefPolicyDB.citytable, globalSys, null,
								list);
					}
				}
				// When no city rows exist even after the request, only the dialog is dismissed and
				// no message is sent, so the list stays empty.
				if (list == null || list.size() == 0)
					pBar.dismiss();
				else {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 根据城市获取区域信息(action:4)
	 * @param cityId
	 */
	private void getAreaData(final String cityId) {
		arrayContents.clear();
		arrayTemp1.clear();
		pBar.show(new Runnable() {
			public void run() {
				String strUrl = "http://203.0.113.10:88/info/region?region_id=" + cityId;
				String strResult = HttpUtils.getNewResult(mContext, strUrl);
				JSONArray jsonArray = null;
				try {
					// Only the "regions" array of the response object is used. Any parse error
					// falls back to an empty array.
					jsonArray = new JSONObject(strResult).getJSONArray("regions");
				} catch (JSONException e) {
					jsonArray = new JSONArray();
				}			
				Message msg = new Message();
				msg.what = 4;
				msg.obj = jsonArray;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * arrayTemp2 is cleared here so the orgs snapshot always belongs to the most recently tapped
	 * region.
	 */
	private void getPartData(final String partId) {	
		arrayContents.clear();
		arrayTemp2.clear();
		pBar.show(new Runnable() {
			@Override
			public void run() {
				String strUrl = "http://203.0.113.10:88/info/orgs?region_id=" + partId;
				String strResult = HttpUtils.getNewResult(mContext, strUrl);
				Message msg = new Message();
				msg.what = 5;
				msg.obj = strResult;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 *	从资源文件中加载行业列表(action:5)
	 */
	private void getVocationData() {		
		String[] vocationKey = getResources().getStringArray(R.array.mavin_vocation_key);
		String[] vocationValue = getResources().getStringArray(R.array.mavin_vocation_value);
		if(vocationKey != null && vocationValue != null){
			arrayContents.clear();
			// Keys and values are paired by index, so the value array must have at least as many
			// entries as the key array.
			for (int i = 0; i < vocationKey.length; i++) {
				KeyValueInfo kvi = new KeyValueInfo(vocationKey[i], vocationValue[i]);
				KeyValueFlagInfo mavinKvf = new KeyValueFlagInfo(kvi, false);
				arrayContents.add(mavinKvf);
			}	
			// The list was filled synchronously, and message 6 only switches on multi-select,
			// applies preselection and refreshes.
			handler.sendEmptyMessage(6); //发送无需网络请求的标志
		}
	}
	
	private void getPeojectData(final String orgId){
		// Neither snapshot is cleared, so back from the project list can still restore the
		// department or orgs list.
		arrayContents.clear();
		pBar.show(new Runnable() {
			@Override
			public void run() {
				String strUrl = "http://203.0.113.10:88/info/get_projects?org_id=" + orgId;
				String strResult = HttpUtils.getNewResult(mContext, strUrl);
				Message msg = new Message();
				msg.what = 7;
				msg.obj = strResult;
				handler.sendMessage(msg);
			}
		});
	}
}
