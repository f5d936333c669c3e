/*
 * Searches companies by a typed or spoken keyword and shows the matches in a paged list, then
 * starts a detail task for the company the user picks. search() resets the paging state (page,
 * companies, adapter, loading footer) and starts the first CompanySearchTask. onScroll starts one
 * more task per page, but only when the list bottom is reached and no earlier task is still
 * running. The voice button starts a speech recognizer, and its results come back through
 * onActivityResult into a SpeechDialog. The search tasks and the detail task are each built with
 * this activity.
 */
package com.elsavo.android.activity.company;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.CompanyListAdapter;
import com.elsavo.android.adapter.SpeechResultAdapter;
import com.elsavo.android.dialog.SpeechDialog;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, text, key and scroll listener, and initData registers it with
 * each view.
 */
public class JoinCompanyActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnKeyListener, AbsListView.OnScrollListener {

	private ImageButton backButton, voiceButton, deleteButton, searchButton;
	EditText keywordEdit;
	RelativeLayout noDataLayout;
	ListView resultListView;
	View loadingView;
	CompanyListAdapter adapter;
	
	String keyword;
	/**
	 * Paging is 1-based: search() sets it back to 1 and onScroll moves it forward one page at a
	 * time.
	 */
	int page = 1;
	// skipPageIncrement: reload the current page instead of advancing to the next one
	boolean hasMore = true, loading = false, skipPageIncrement = false;
	private CompanySearchTask searchTask;

	/**
	 * -1 means no company is selected, and selectCompany starts no detail task for it.
	 */
	int selectedIndex = -1;
	/**
	 * The same list object goes to each new adapter and is only cleared in place, so the adapter
	 * and the tasks always see one shared list.
	 */
	List companies = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joincompany);
		initView();
		initData();
	}
	
	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.joincompany_ibtn_back);
		keywordEdit = (EditText) findViewById(R.id.joincompany_et_enter);
		voiceButton = (ImageButton) findViewById(R.id.joincompany_ibtn_voice);
		deleteButton = (ImageButton) findViewById(R.id.joincompany_ibtn_delete);
		searchButton = (ImageButton) findViewById(R.id.joincompany_ibtn_search);
		noDataLayout = (RelativeLayout) findViewById(R.id.joincompany_layout_nodata);
		resultListView = (ListView) findViewById(R.id.joincompany_lv_display);
		// The footer is inflated once with no parent so each search can attach it to the list
		// again.
		loadingView = layoutInflater.inflate(R.layout.include_loading, null);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		resultListView.setOnScrollListener(this);
		keywordEdit.addTextChangedListener(this);
		keywordEdit.setOnKeyListener(this);
	}

	@Override
	protected final void initListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.joincompany_ibtn_back:
			finishActivity();
			break;
		case R.id.joincompany_ibtn_voice:
			try {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
				// Request code 0 is the one onActivityResult checks for speech results.
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				Toast.makeText(this, "找不到语音设备", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.joincompany_ibtn_delete:
			// Clearing the text fires onTextChanged, which swaps the delete and search buttons
			// back to the voice button.
			keywordEdit.setText(null);
			break;
		case R.id.joincompany_ibtn_search:
			search();
			break;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any text shows delete and search; empty text shows only the voice button.
		if (s.length() > 0) {
			voiceButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
		} else {
			voiceButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The checks for ACTION_DOWN and a repeat count of 0 make one Enter press start one
		// search, even if the key is held. Returning false leaves the key to the EditText's own
		// handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			search();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only null data is filtered here; resultCode is not checked.
			if (data != null) {
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (CollectionUtils.isEmpty(results)) {
					Toast.makeText(this, "未获取到语音词汇", Toast.LENGTH_SHORT).show();
				} else {
					SpeechDialog dialog = new SpeechDialog(this);
					dialog.setTitle("语音识别");
					dialog.setAdapter(new SpeechResultAdapter(application, this, results));
					dialog.setListener(new SpeechDialogListener(this));
					dialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

	final void search() {
		// Trimming means input made only of spaces counts as empty and gets the prompt instead of
		// a search.
		keyword = keywordEdit.getText().toString().trim();
		if (StringUtils.isEmpty(keyword)) {
			Toast.makeText(getApplicationContext(), "输入企业名称！", Toast.LENGTH_SHORT).show();
			keywordEdit.requestFocus();
		} else {
			// A new search starts over at page 1 with an empty list, whatever pages were loaded
			// before.
			page = 1;
			companies.clear();
			noDataLayout.setVisibility(View.GONE);
			resultListView.setVisibility(View.VISIBLE);
			// Removing the footer first keeps it from being added twice when search is run again.
			if (resultListView.getFooterViewsCount() > 0) {
				resultListView.removeFooterView(loadingView);
			}
			resultListView.addFooterView(loadingView);
			adapter = new CompanyListAdapter(application, this, companies);
			resultListView.setAdapter(adapter);
			searchTask = new CompanySearchTask(this);
			addTask(searchTask);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Example: with 10 rows plus the footer, totalItemCount is 11. Once firstVisibleItem is 5 and
	 * visibleItemCount is 6, 5 + 6 = 11, so the bottom is reached.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// load the next page once the list is scrolled to the bottom
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0
				&& (searchTask == null || searchTask.isCancelled() || searchTask.getStatus() != AsyncTask.Status.RUNNING)) {
			if (hasMore) {
				// An empty list means the first page gave nothing to page past, so no more is
				// loaded. The loading flag stops a second request from overlapping.
				if (!CollectionUtils.isEmpty(companies) && !loading) {
					if (!skipPageIncrement) {
						page++;
					}
					// The flag is cleared after one use, so it only ever repeats a single page.
					skipPageIncrement = false;
					searchTask = new CompanySearchTask(this);
					addTask(searchTask);
				}
			}
		}
	}

	/**
	 * Passing -1 clears the selection without starting a task.
	 */
	public final void selectCompany(int position) {
		selectedIndex = position;
		if (selectedIndex != -1) {
			CompanyDetailTask task = new CompanyDetailTask(this);
			addTask(task);
		}
	}
	
}
