/*
 * Shows a paged list of policies for the industry ids in selectedIds. onCreate calls initView,
 * initData and initListener in that order: the first finds the views, the second registers click
 * and scroll listeners, and the third attaches a loading footer, builds a ChoiceAdapter over the
 * shared items list and queues a ChoiceLoadTask. Scrolling to the last row queues another task for
 * the next page. The filter button opens ChoiceFilterActivity with request code 0, and an OK
 * result resets the page, the list and the adapter, then loads again.
 */
package com.elsavo.android.activity.choice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.ChoiceAdapter;
import com.elsavo.android.util.ListUtils;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 入选政策活动
 */
public class ChoiceActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * 返回按钮
	 */
	private ImageButton backButton;
	/**
	 * 筛选按钮
	 */
	private ImageButton filterButton;
	/**
	 * 显示列表
	 */
	ListView listView;
	/**
	 * 加载中视图
	 */
	View footerView;
	/**
	 * 展示列表适配器
	 */
	ChoiceAdapter adapter;
	
	/**
	 * 所选产业Id字符串，以","分隔
	 */
	String selectedIds;
	/**
	 * 加载页号
	 */
	int page = 1;
	/**
	 * 是否有更多政策
	 */
	boolean hasMore = true;
	/**
	 * 是否正在加载中
	 */
	boolean loading = false;
	/**
	 * 页号是否进阶
	 */
	boolean pageAdvanced = false;
	/**
	 * 展示条目集合
	 */
	List items = new ArrayList();
	
	/**
	 * 加载任务
	 */
	private ChoiceLoadTask loadTask;

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.choice_ibtn_back);
		filterButton = (ImageButton) findViewById(R.id.choice_ibtn_filter);
		listView = (ListView) findViewById(R.id.choice_lv_display);
		footerView = layoutInflater.inflate(R.layout.include_loading, null);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	protected final void initListener() {
		// Removing before adding keeps at most one copy of footerView in the list; the footer is
		// added before setAdapter, which older ListView versions require.
		if(listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}
		listView.addFooterView(footerView);
		adapter = new ChoiceAdapter(application, ChoiceActivity.this, items);
		listView.setAdapter(adapter);
		
		// 开启线程加载
		loadTask = new ChoiceLoadTask(this, (byte) 0);
		addTask(loadTask);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case 0:
			// 筛选
			if(resultCode == RESULT_OK) {
				// 取得数据
				selectedIds = data.getStringExtra("ids");
				// Restarting from page 1 with an emptied items list means the new adapter never
				// shows rows from the previous filter.
				page = 1;
				items.clear();
				
				if(listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				listView.addFooterView(footerView);
				adapter = new ChoiceAdapter(application, ChoiceActivity.this, items);
				listView.setAdapter(adapter);
				
				// 开启线程加载
				loadTask = new ChoiceLoadTask(this, (byte) 0);
				addTask(loadTask);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.choice_ibtn_back:
			// 返回
			finishActivity();
			break;
		case R.id.choice_ibtn_filter:
			// 筛选
			Intent intent = new Intent(ChoiceActivity.this, ChoiceFilterActivity.class);
			intent.putExtra("ids", selectedIds);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 初始化页面控件
		setContentView(R.layout.activity_choice);
		// setContentView must run first, because initView looks up its views in that layout and
		// the later init methods use them.
		initView();
		initData();
		initListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 状态变化后刷新
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 滚动条滚动监听器
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The bottom is reached when the last visible index equals the count, which includes the
		// footer; for example, first 5 plus 10 visible equals a total of 15.
		if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
			// A new page is requested only when no task is running, more data is expected, at
			// least one page is already shown and no load is flagged.
			if((loadTask == null || loadTask.isCancelled() || loadTask.getStatus() != AsyncTask.Status.RUNNING)
					 && hasMore && !ListUtils.isEmpty(items) && !loading) {
				// If pageAdvanced was set, page already points at the next page and is not raised
				// again; for example, page 1 becomes 2 only when the flag is false. The flag is
				// cleared either way.
				if(!pageAdvanced)
					page = page + 1;
				pageAdvanced = false;
				// 开始加载
				loadTask = new ChoiceLoadTask(this, (byte) 0);
				addTask(loadTask);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
