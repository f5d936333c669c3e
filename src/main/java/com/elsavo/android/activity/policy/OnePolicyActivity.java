/*
 * Shows a paged list of policies filtered by the values in the starting Intent, under a marquee
 * line with today's count and the total count. initListener starts BookInfoTask, reads the filter
 * extras, sets up the adapter and loading footer, and starts the first PolicyListTask. onScroll
 * starts one more task per page once the list bottom is reached and the last task is not running.
 * The paging fields and policies list stay package-private next to the tasks, which are built with
 * this activity.
 */
package com.elsavo.android.activity.policy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.PolicyListAdapter;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.view.MarqueeTextView;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;

public class OnePolicyActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private ImageButton backButton;
	private MarqueeTextView countView;
	ListView listView;
	View loadingView;
	PolicyListAdapter adapter;
	
	private int todayCount = 0, totalCount = 0;
	/**
	 * -1 is the default for each int filter whose extra is missing.
	 */
	int bookType = -1, bookId = -1, level = -1, category = -1, type = -1;
	String date, keyword, department;
	int page = 1;
	// skipPageIncrement: reload the current page instead of advancing to the next one
	boolean hasMore = true, loading = false, skipPageIncrement = false, isSearch = false;
	/**
	 * The same list goes to the adapter, so rows added to it show up after the adapter is
	 * notified.
	 */
	ArrayList policies = new ArrayList<>();
	private PolicyListTask listTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onepolicy);
		initView();
		initData();
		initListener();
	}
	
	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.onepolicy_ibtn_back);
		countView = (MarqueeTextView) findViewById(R.id.onepolicy_mtv_count);
		listView = (ListView) findViewById(R.id.onepolicy_lv_display);
		loadingView = layoutInflater.inflate(R.layout.include_loading, null);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	protected final void initListener() {
		// BookInfoTask is queued before the extras are read.
		addTask(new BookInfoTask(this));
		Intent intent = getIntent();
		todayCount = intent.getIntExtra("todayCount", 0);
		totalCount = intent.getIntExtra("totalCount", 0);
		bookType = intent.getIntExtra("bookType", -1);
		bookId = intent.getIntExtra("bookId", -1);
		level = intent.getIntExtra("level", -1);
		type = intent.getIntExtra("type", -1);
		date = intent.getStringExtra("date");
		isSearch = intent.getBooleanExtra("isSearch", false);
		keyword = intent.getStringExtra("keyword");
		category = intent.getIntExtra("category", -1);
		department = intent.getStringExtra("department");
		// Html.fromHtml shows both counts in color #A41303 around the fixed text. For example,
		// todayCount 3 and totalCount 40 show 3 and 40 in that color.
		countView.setText(Html.fromHtml(date + " 新增<font color=\"#A41303\">"+todayCount+"</font>条，累计<font color=\"#A41303\">"+totalCount+"</font>条"));
		// Removing the footer first means it is attached only once.
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(loadingView);
		}
		listView.addFooterView(loadingView);
		adapter = new PolicyListAdapter(application, this, policies);
		listView.setAdapter(adapter);
		listTask = new PolicyListTask(this);
		addTask(listTask);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onepolicy_ibtn_back:
			finishActivity();
			break;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Each scroll state change is passed on to the adapter.
		adapter.notifyScrollStateChanged();
	}

	/**
	 * Example: 20 rows plus the footer give totalItemCount 21. The next page loads when
	 * firstVisibleItem plus visibleItemCount reaches 21.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// load the next page once the list is scrolled to the bottom
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0
				&& (listTask == null || listTask.isCancelled() || listTask.getStatus() != AsyncTask.Status.RUNNING)) {
			if (hasMore) {
				// Nothing is paged until the first request returns rows, and the loading flag
				// stops overlapping requests.
				if (!CollectionUtils.isEmpty(policies) && !loading) {
					if (!skipPageIncrement) {
						page++;
					}
					// The flag is cleared after one use, so only one reload repeats the same page.
					skipPageIncrement = false;
					listTask = new PolicyListTask(this);
					addTask(listTask);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the activity comes back to the foreground, the rows are redrawn. The null
		// check covers the case where no adapter has been created yet.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
}
