/*
 * Shows paged results for the search criteria passed in the intent by PolicyFilterActivity.
 * initListener reads the criteria, attaches a loading footer and the adapter, and queues an
 * initial load task; onScroll queues further page loads once the last row comes into view. Collect
 * changes from opened items flip the matching Policy objects and are toggled into
 * changedCollectIds, which is handed back to the caller when this screen closes.
 */
package com.elsavo.android.activity.policy;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.PolicyAdapter2;
import com.elsavo.android.entity.Policy;
import com.elsavo.android.entity.PolicyCount;
import com.elsavo.android.util.CollectionUtils;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyFilterDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	private ImageButton backButton;
	TextView countText;
	TextView noDataText;
	ListView listView;
	View footerView;
	
	int bookType;
	int bookId;
	String keyword;
	String type;
	int time;
	String department;
	/**
	 * Page index of the next load; starts at 1 and is advanced by onScroll.
	 */
	int page = 1;
	boolean hasMore = true;
	boolean loading = false;
	/**
	 * When true, the next scroll load reloads the current page instead of advancing to the next
	 * one.
	 */
	boolean refreshing = false;
	PolicyCount policyCount = new PolicyCount();
	ArrayList policies = new ArrayList();
	Map policyMap = new HashMap();
	PolicyAdapter2 adapter;
	PolicyPageLoadTask loadTask;
	/**
	 * Shared with the adapter and returned as "changeCollect" when this screen closes.
	 */
	private List changedCollectIds = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policyfilterdetail);
		initView();
		initData();
		initListener();
	}

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.policyfilterdetail_ibtn_back);
		countText = (TextView) findViewById(R.id.policyfilterdetail_tv_count);
		noDataText = (TextView) findViewById(R.id.policyfilterdetail_tv_nodata);
		listView = (ListView) findViewById(R.id.policyfilterdetail_lv_display);
		footerView = layoutInflater.inflate(R.layout.include_loading, null);
	}
	
	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	protected final void initListener() {
		Intent intent = getIntent();
		bookType = intent.getIntExtra("bookType", -1);
		bookId = intent.getIntExtra("bookId", -1);
		keyword = intent.getStringExtra("keyword");
		type = intent.getStringExtra("type");
		time = intent.getIntExtra("time", -1);
		department = intent.getStringExtra("department");
		policies.clear();
		policyMap.clear();
		// Removing the footer first ensures it is attached only once if this method runs again.
		if(listView.getFooterViewsCount() > 0){
			listView.removeFooterView(footerView);
		}
		listView.addFooterView(footerView);
		// The adapter keeps references to policies and changedCollectIds, so changes to those
		// lists appear after notifyDataSetChanged.
		adapter = new PolicyAdapter2(application, this, policies, changedCollectIds);
		listView.setAdapter(adapter);
		addTask(new InitialPolicyLoadTask(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 0:
			switch(resultCode){
			case Activity.RESULT_OK:
				// Each returned id is parsed as an int and flips the collect flag of the loaded
				// policy with that id; for example, "42" turns a collected policy 42 into an
				// uncollected one.
				Object[] changeCollect = (Object[]) data.getSerializableExtra("changeCollect");
				for(int i=0; i<policies.size(); i++){
					Policy policy = (Policy) policies.get(i);
					for(int k=0; k<changeCollect.length; k++){
						int id = Integer.parseInt(changeCollect[k].toString());
						if(policy.getId() == id){
							policy.setCollect(!policy.isCollect());
						}
					}
				}
				adapter.notifyDataSetChanged();
				// Same toggling rule as in PolicyFilterActivity, so the net changes reach the
				// filter screen.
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
		}
	}
	
	@Override
	public void onBackPressed() {
		finishWithResult();
	}
	
	private void finishWithResult(){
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
		switch(v.getId()){
		case R.id.policyfilterdetail_ibtn_back:
			finishWithResult();
			break;
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last row, which counts the footer, is visible. A new page load is queued
		// only if no load task is running, more pages exist, some results are loaded, and no load
		// is in progress.
		if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0){
			if(loadTask == null || loadTask.isCancelled() || loadTask.getStatus() != AsyncTask.Status.RUNNING){
				if(hasMore && !CollectionUtils.isEmpty(policies) && !loading){
					if(!refreshing){
						page++;
					}
					refreshing = false;
					loadTask = new PolicyPageLoadTask(this);
					addTask(loadTask);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		adapter.notifyScrollStateChanged();
	}
	
	public final void openOnePolicy(Policy policy){
		Intent intent = new Intent(this, OnePolicyActivity.class);
		intent.putExtra("todayCount", policy.getCount());
		intent.putExtra("totalCount", policy.getTotalCount());
		intent.putExtra("bookType", bookType);
		intent.putExtra("bookId", bookId);
		intent.putExtra("level", -1);
		intent.putExtra("date", policy.getDate());
		intent.putExtra("keyword", keyword);
		// Converts "type" back to an int; it was built in search() from the category id alone.
		intent.putExtra("type", Integer.parseInt(type));
		intent.putExtra("department", department);
		startActivity(intent);
	}
}
