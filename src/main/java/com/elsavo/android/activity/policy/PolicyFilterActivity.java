/*
 * Builds a search form for policy items of one category, made of a keyword (typed or picked from
 * speech recognition), a time range and a set of departments, and lists past searches stored per
 * user and category. onCreate calls initView, initData and initListener in that order, so the
 * views exist before listeners are attached and before data is loaded into them. initListener
 * reads the category and book from the launching intent, fills the time and department options,
 * and loads saved searches from the database. search() checks the inputs, prepends and stores a
 * log entry, then starts PolicyFilterDetailActivity for a result. Collection changes reported back
 * from that screen are toggled into changedCollectIds and returned to this screen's caller on back
 * press.
 */
package com.elsavo.android.activity.policy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.DepartmentAdapter3;
import com.elsavo.android.adapter.FilterLogAdapter;
import com.elsavo.android.adapter.SpeechResultAdapter;
import com.elsavo.android.adapter.TimeAdapter;
import com.elsavo.android.db.DataException;
import com.elsavo.android.dialog.SelectDialog;
import com.elsavo.android.dialog.SpeechDialog;
import com.elsavo.android.entity.BookAreaDepartment;
import com.elsavo.android.entity.BookCityDepartment;
import com.elsavo.android.entity.BookDepartment;
import com.elsavo.android.entity.BookProvinceDepartment;
import com.elsavo.android.entity.FilterLogs;
import com.elsavo.android.entity.LevelBook;
import com.elsavo.android.entity.PolicyFilter;
import com.elsavo.android.entity.PolicyFilterLog;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.StringUtils;
import com.elsavo.android.view.FixedListView;
import com.elsavo.android.view.MarqueeTextView;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyFilterActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, TextWatcher {

	private ImageButton backButton;
	EditText keywordEdit;
	private ImageButton deleteButton;
	private ImageButton searchIconButton;
	private ImageButton voiceButton;
	private MarqueeTextView typeText;
	private LinearLayout timeLayout;
	MarqueeTextView timeText;
	private LinearLayout departmentLayout;
	MarqueeTextView departmentText;
	private Button searchButton;
	private TextView searchLogLabel;
	private FixedListView logList;
	
	private int bookType;
	private int bookId;
	private String typeName;
	/**
	 * Stays an empty default when the intent's "type" extra is not 1 to 4; in that case typeName
	 * also stays null.
	 */
	private PolicyFilter typeFilter = new PolicyFilter();
	/**
	 * Each option's id is a day count (0, 1, 2, 7, 30, 60) paired with a label, from no limit up
	 * to the last two months; the chosen id is sent as the "time" extra.
	 */
	private List timeOptions = new ArrayList();
	PolicyFilter timeFilter = new PolicyFilter();
	/**
	 * Every department choice offered in the dialog, starting with the id-0 "any" entry.
	 */
	private List departmentOptions = new ArrayList();
	/**
	 * Ids already in departmentOptions, kept so that addDepartments adds each id only once.
	 */
	private List departmentIds = new ArrayList();
	/**
	 * Current department choice; starts as the id-0 "any" entry and is joined into the
	 * "department" extra by search().
	 */
	List selectedDepartments = new ArrayList();
	/**
	 * Ids whose collect state changed; an id reported an even number of times cancels out and is
	 * removed.
	 */
	private List changedCollectIds = new ArrayList();
	SelectDialog timeDialog;
	private SelectDialog departmentDialog;
	
	private FilterLogAdapter logAdapter;
	/**
	 * Newest log first; whenever the list is not empty, its last element is the clear entry made
	 * by toClear().
	 */
	private List filterLogs = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policyfilter);
		initView();
		initData();
		initListener();
	}

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.policyfilter_ibtn_back);
		keywordEdit = (EditText) findViewById(R.id.policyfilter_et_enter);
		deleteButton = (ImageButton) findViewById(R.id.policyfilter_ibtn_delete);
		searchIconButton = (ImageButton) findViewById(R.id.policyfilter_ibtn_search);
		voiceButton = (ImageButton) findViewById(R.id.policyfilter_ibtn_voice);
		typeText = (MarqueeTextView) findViewById(R.id.policyfilter_mtv_type);
		timeLayout = (LinearLayout) findViewById(R.id.policyfilter_layout_time);
		timeText = (MarqueeTextView) findViewById(R.id.policyfilter_mtv_time);
		departmentLayout = (LinearLayout) findViewById(R.id.policyfilter_layout_department);
		departmentText = (MarqueeTextView) findViewById(R.id.policyfilter_mtv_department);
		searchButton = (Button) findViewById(R.id.policyfilter_btn_search);
		searchLogLabel = (TextView) findViewById(R.id.policyfilter_tv_searchlog);
		logList = (FixedListView) findViewById(R.id.policyfilter_flv_display);
	}
	
	/**
	 * Only attaches listeners, so it depends on initView having filled every field first.
	 */
	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		searchIconButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		departmentLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		keywordEdit.addTextChangedListener(this);
		keywordEdit.setOnKeyListener(this);
	}

	/**
	 * Reads the launch extras and fills the option lists and the log list; despite its name it
	 * attaches no listeners.
	 */
	@Override
	protected final void initListener() {
		Intent intent = getIntent();
		bookType = intent.getIntExtra("bookType", -1);
		bookId = intent.getIntExtra("bookId", -1);
		switch(intent.getIntExtra("type", -1)){
		case 1:
			typeFilter = new PolicyFilter(1, "1-项目资金类");
			typeName = "1-项目资金类";
			break;
		case 2:
			typeFilter = new PolicyFilter(2, "2-政策公文类");
			typeName = "2-政策公文类";
			break;
		case 3:
			typeFilter = new PolicyFilter(3, "3-工作动态类");
			typeName = "3-工作动态类";
			break;
		case 4:
			typeFilter = new PolicyFilter(4, "4-招标采购类");
			typeName = "4-招标采购类";
			break;
		}
		typeText.setText(typeName);
		// The category is fixed by the caller, so its label is shown but cannot be edited or
		// focused.
		typeText.setEnabled(false);
		typeText.setFocusable(false);
		PolicyFilter no = new PolicyFilter(0, "不限");
		timeOptions.add(no);
		// The default time selection is the "no limit" option, id 0, which search() treats as an
		// unset filter.
		timeFilter.copy(no);
		PolicyFilter day = new PolicyFilter(1, "近一天");
		timeOptions.add(day);
		PolicyFilter days = new PolicyFilter(2, "近两天");
		timeOptions.add(days);
		PolicyFilter week = new PolicyFilter(7, "近一周");
		timeOptions.add(week);
		PolicyFilter month = new PolicyFilter(30, "近一月");
		timeOptions.add(month);
		PolicyFilter months = new PolicyFilter(60, "近两月");
		timeOptions.add(months);
		// Both branches add the "any" entry; only the else branch also gathers departments from
		// the level books.
		if(CollectionUtils.isEmpty(application.levelBooks)){
			PolicyFilter anyDepartment = new PolicyFilter(0, "不限");
			departmentOptions.add(anyDepartment);
			selectedDepartments.add(anyDepartment);
		}else{
			PolicyFilter anyDepartment = new PolicyFilter(0, "不限");
			departmentOptions.add(anyDepartment);
			selectedDepartments.add(anyDepartment);
			// With book type 1 and a bookId given, only that book contributes, and the loop stops
			// at the first matching book whose types fit; otherwise every book whose types fit
			// contributes.
			if(bookType == 1 && bookId != -1){
				for(int i=0; i<application.levelBooks.size(); i++){
					LevelBook book = application.levelBooks.get(i);
					String typeStr = book.getType(typeFilter.getId());
					if(book.getId() == bookId){
						// A book qualifies when its type string contains the string derived for
						// this category, or contains "0".
						if(book.getType().contains(typeStr) || book.getType().contains("0")){
							addDepartments(book);
							break;
						}
					}
				}
			}else{
				for(int i=0; i<application.levelBooks.size(); i++){
					LevelBook book = application.levelBooks.get(i);
					String typeStr = book.getType(typeFilter.getId());
					if(book.getType().contains(typeStr) || book.getType().contains("0")){
						addDepartments(book);
					}
				}
			}
		}
		try {
			// Logs for this user and category, newest row first ("_id desc"), which matches the
			// order search() produces by prepending.
			List keywordLogs = dbManager.query(FilterLogs.class, "userId = ? and type = ?", new String[]{application.userInfo.getUid(), typeFilter.getId()+""}, "_id desc");
			if(!CollectionUtils.isEmpty(keywordLogs)){
				for(int i=0; i<keywordLogs.size(); i++){
					FilterLogs log = (FilterLogs) keywordLogs.get(i);
					String logStr = log.getContent();
					// A log whose JSON fails to parse is skipped; the remaining logs still load.
					try {
						JSONObject logJson = new JSONObject(logStr);
						PolicyFilterLog filterLog = new PolicyFilterLog();
						filterLog.toObject(logJson);
						filterLogs.add(filterLog);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (DataException e) {
			e.printStackTrace();
		}
		// The clear entry goes last and the log section is shown only when at least one saved log
		// was parsed.
		if(!CollectionUtils.isEmpty(filterLogs)){
			PolicyFilterLog clearLog = new PolicyFilterLog();
			clearLog.toClear();
			filterLogs.add(clearLog);
			logAdapter = new FilterLogAdapter(application, this, filterLogs);
			logList.setAdapter(logAdapter);
			searchLogLabel.setVisibility(View.VISIBLE);
			logList.setVisibility(View.VISIBLE);
		}else{
			searchLogLabel.setVisibility(View.GONE);
			logList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Merges the book's departments, provinces, cities and areas, in that order, into the dialog
	 * options. Ids seen before are skipped, so a department shared by several books or levels
	 * appears once, under the name it was first added with.
	 */
	private void addDepartments(LevelBook book){
		for(int i=0; i<book.getDepartments().size(); i++){
			BookDepartment department = book.getDepartments().get(i);
			if(!departmentIds.contains(department.getId())){
				PolicyFilter filter = new PolicyFilter(department.getId(), department.getName());
				departmentOptions.add(filter);
				departmentIds.add(department.getId());
			}
		}
		for(int i=0; i<book.getProvinces().size(); i++){
			BookProvinceDepartment department = book.getProvinces().get(i);
			if(!departmentIds.contains(department.getId())){
				PolicyFilter filter = new PolicyFilter(department.getId(), department.getName());
				departmentOptions.add(filter);
				departmentIds.add(department.getId());
			}
		}
		for(int i=0; i<book.getCities().size(); i++){
			BookCityDepartment department = book.getCities().get(i);
			if(!departmentIds.contains(department.getId())){
				PolicyFilter filter = new PolicyFilter(department.getId(), department.getName());
				departmentOptions.add(filter);
				departmentIds.add(department.getId());
			}
		}
		for(int i=0; i<book.getAreas().size(); i++){
			BookAreaDepartment department = book.getAreas().get(i);
			if(!departmentIds.contains(department.getId())){
				PolicyFilter filter = new PolicyFilter(department.getId(), department.getName());
				departmentOptions.add(filter);
				departmentIds.add(department.getId());
			}
		}
	}
	
	/**
	 * Request 0 comes back from PolicyFilterDetailActivity with changed collect ids; request 1
	 * comes back from speech recognition.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 0:
			switch(resultCode){
			case Activity.RESULT_OK:
				Object[] changeCollect = (Object[]) data.getSerializableExtra("changeCollect");
				// Each reported id toggles membership. For example, "5" reported after one visit
				// is added, and "5" reported again after a later visit is removed, leaving no net
				// change.
				for(int i=0; i<changeCollect.length; i++){
					String collectId = changeCollect[i].toString();
					if(changedCollectIds.contains(collectId)){
						changedCollectIds.remove(collectId);
					}else{
						changedCollectIds.add(collectId);
					}
				}
				break;
			}
			break;
		case 1:
			// With no result data nothing happens; otherwise the recognized phrases are shown in a
			// dialog.
			if(data != null){
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if(CollectionUtils.isEmpty(results)){
					Toast.makeText(this, "未获取到语音词汇", Toast.LENGTH_SHORT).show();
				}else{
					SpeechDialog coustomDialog = new SpeechDialog(this);
					coustomDialog.setTitle("语音识别");
					SpeechResultAdapter adapter = new SpeechResultAdapter(application, this, results);
					coustomDialog.setAdapter(adapter);
					coustomDialog.setListener(new VoiceCancelListener(PolicyFilterActivity.this));
					coustomDialog.show();
				}
			}
			break;
		}
	}
	
	/**
	 * Hands back the toggled ids only when some remain; the toolbar back button in onClick
	 * finishes without setting this result.
	 */
	@Override
	public void onBackPressed() {
		if(CollectionUtils.isEmpty(changedCollectIds)){
			finishActivity();
		}else{
			Intent intent = new Intent();
			intent.putExtra("changeCollect", changedCollectIds.toArray());
			super.setResult(Activity.RESULT_OK, intent);
			finishActivity();
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.policyfilter_ibtn_back:
			finishActivity();
			break;
		case R.id.policyfilter_ibtn_delete:
			keywordEdit.setText(null);
			break;
		case R.id.policyfilter_ibtn_search:
			search();
			break;
		case R.id.policyfilter_ibtn_voice:
			try{
				intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);//启动语音识别
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
				startActivityForResult(intent, 1);
			}catch(Exception e){
				Toast.makeText(this, "找不到语音设备", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.policyfilter_layout_time:
			// A new dialog is built on each tap and preselects the current timeFilter.
			timeDialog = new SelectDialog(this);
			TimeAdapter timeAdapter = new TimeAdapter(application, this, timeOptions);
			timeAdapter.setSelected(timeFilter);
			timeAdapter.setOnSelectListener(new TimeSelectListener(PolicyFilterActivity.this));
			timeDialog.setTitleAndButtons("时间", null, null);
			timeDialog.setAdapter(timeAdapter);
			timeDialog.show();
			break;
		case R.id.policyfilter_layout_department:
			departmentDialog = new SelectDialog(this);
			DepartmentAdapter3 departmentAdapter = new DepartmentAdapter3(application, this, departmentOptions);
			departmentAdapter.setSelected(selectedDepartments);
			// Unlike the time dialog, this dialog gets cancel and confirm buttons, because several
			// departments can be chosen.
			departmentDialog.setTitleAndButtons("部门", "取消", "确定");
			departmentDialog.setAdapter(departmentAdapter);
			departmentDialog.setOnSelectListener(new DepartmentSelectListener(PolicyFilterActivity.this));
			departmentDialog.show();
			break;
		case R.id.policyfilter_btn_search:
			search();
			break;
		}
	}

	/**
	 * Refuses to search when every filter is at its default: an empty keyword, time id 0, and only
	 * the id-0 "any" department. Otherwise it records the search in the log and opens the result
	 * screen.
	 */
	final void search(){
		String keyword = keywordEdit.getText().toString().trim();
		if(StringUtils.isEmpty(keyword) && timeFilter.getId() == 0 && selectedDepartments.size() == 1
				&& ((PolicyFilter) selectedDepartments.get(0)).getId() == 0){
			Toast.makeText(this, "请完善搜索条件！", Toast.LENGTH_SHORT).show();
		}else{
			// The category id, as a string, becomes the "type" extra.
			StringBuffer buffer = new StringBuffer().append(typeFilter.getId());
			int time = timeFilter.getId();
			StringBuffer deptBuffer = new StringBuffer();
			// Joins the selected ids with commas and then drops the trailing comma, e.g. [12, 34]
			// gives "12,34" and the default [0] gives "0". This requires at least one selected
			// department.
			for(int i=0; i<selectedDepartments.size(); i++){
				deptBuffer.append(((PolicyFilter) selectedDepartments.get(i)).getId()).append(",");
			}
			deptBuffer.deleteCharAt(deptBuffer.length() - 1);
			// On the first search with no logs, the clear entry and the adapter are created here,
			// because the notifyDataSetChanged call below needs logAdapter.
			if(CollectionUtils.isEmpty(filterLogs)){
				PolicyFilterLog clearLog = new PolicyFilterLog();
				clearLog.toClear();
				filterLogs.add(clearLog);
				logAdapter = new FilterLogAdapter(application, this, filterLogs);
				logList.setAdapter(logAdapter);
				searchLogLabel.setVisibility(View.VISIBLE);
				logList.setVisibility(View.VISIBLE);
			}
			// The time filter and department list are copied into the log so that later changes to
			// the selection do not alter stored entries.
			PolicyFilterLog log = new PolicyFilterLog(System.currentTimeMillis(), bookType, bookId, keyword, typeFilter,
					new PolicyFilter(timeFilter.getId(), timeFilter.getName()), new ArrayList(selectedDepartments));
			// Prepending keeps the newest entry first and the clear entry last.
			filterLogs.add(0, log);
			logAdapter.notifyDataSetChanged();
			
			FilterLogs logs = new FilterLogs();
			logs.setUserId(application.userInfo.getUid());
			logs.setType(typeFilter.getId());
			// deleteLog later finds this row by comparing content with toJson(), so both must
			// produce the same string.
			logs.setContent(log.toJson().toString());
			try {
				dbManager.insert(logs);
			} catch (DataException e) {
				e.printStackTrace();
			}
			
			// Clearing the text also fires onTextChanged, which brings the voice button back.
			keywordEdit.setText(null);
			
			// Request code 0 routes the returned collect changes into onActivityResult.
			Intent intent = new Intent(this, PolicyFilterDetailActivity.class);
			intent.putExtra("bookType", bookType);
			intent.putExtra("bookId", bookId);
			intent.putExtra("keyword", keyword);
			intent.putExtra("type", buffer.toString());
			intent.putExtra("time", time);
			intent.putExtra("department", deptBuffer.toString());
			startActivityForResult(intent, 0);
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Reacts only to the first ENTER press, ignoring key-up events and auto-repeat; it returns
		// false so the edit box still receives the key.
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
			search();
		}
		return false;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// When the box has text, the delete and search icons replace the voice button; when it is
		// empty, the reverse applies.
		if(s.length() > 0){
			deleteButton.setVisibility(View.VISIBLE);
			searchIconButton.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.GONE);
		}else{
			deleteButton.setVisibility(View.GONE);
			searchIconButton.setVisibility(View.GONE);
			voiceButton.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Empties the in-memory list, including the clear entry, and deletes every stored log for this
	 * user and category. It relies on logAdapter having been created, which happens whenever the
	 * list is shown.
	 */
	public final void clearLogs() {
		searchLogLabel.setVisibility(View.GONE);
		logList.setVisibility(View.GONE);
		filterLogs.clear();
		logAdapter.notifyDataSetChanged();
		try {
			dbManager.delete(FilterLogs.class, "userId = ? and type = ?", new String[]{application.userInfo.getUid(), typeFilter.getId()+""});
		} catch (DataException e) {
			e.printStackTrace();
		}
	}

	public final void deleteLog(int position) {
		// A size of 2 means one real log plus the clear entry, so removing that log removes the
		// whole section.
		if(filterLogs.size() == 2){
			clearLogs();
		}else{
			// The position must point at a real log and not at the trailing clear entry; the
			// database row is matched by user, category and the log's exact JSON.
			PolicyFilterLog log = (PolicyFilterLog) filterLogs.get(position);
			try {
				dbManager.delete(FilterLogs.class, "userId = ? and type = ? and content = ?", new String[]{application.userInfo.getUid(), typeFilter.getId()+"", log.toJson().toString()});
			} catch (DataException e) {
				e.printStackTrace();
			}
			filterLogs.remove(position);
			logAdapter.notifyDataSetChanged();
		}
	}
}
