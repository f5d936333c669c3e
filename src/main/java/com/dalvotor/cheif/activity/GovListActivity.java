/*
 * Base for paged policy lists. Subclasses call initList after setContentView and supply
 * getUrl(page). Pages load on an AsyncTask that also marks local favorites, and results are
 * appended to one list shared with the adapter and its GovInfoListener. The footer row stays while
 * pages come back full; a page with fewer than 20 items removes it, which also stops further
 * loading.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvotor.cheif.adapter.GovInfoAdapter;
import com.dalvotor.cheif.models.GovInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的政策列表（PolicyConsultActivity、FilterListActivity、ObjectListActivity）：
 * 布局里有列表gov_list和无数据提示gov_no_data，每页20条，滑到底部加载下一页
 */
public abstract class GovListActivity extends Activity {
	protected Context self;
	protected String token;
	protected String imei;
	protected GovInfoAdapter adapter;
	private List<GovInfo> list = new ArrayList<GovInfo>();
	private ListView listView;
	private View loadMoreView;
	private int page = 1;
	/**
	 * This is the last page task started. A new page is requested only after it has FINISHED, so
	 * two pages never load at once.
	 */
	private AsyncTask<String, Integer, List<GovInfo>> mTask;

	/**
	 * 第page页政策的地址
	 */
	protected abstract String getUrl(int page);

	/**
	 * setContentView之后调用，加载第一页
	 */
	protected void initList() {
		self = this;
		token = Tools.getPre(self, "SessionId");
		imei = Tools.getPre(self, "IMEI");
		listView = (ListView) findViewById(R.id.gov_list);
		GovInfoListener listener = new GovInfoListener(this, list);
		adapter = new GovInfoAdapter(self, list, listener);
		listener.setAdapter(adapter);
		loadMoreView = getLayoutInflater().inflate(R.layout.list_more, null);
		listView.addFooterView(loadMoreView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		// page starts at 1. Each later request increments it before the URL is built.
		mTask = new PolicyTask().execute(getUrl(page));
	}

	@Override
	protected void onStop() {
		super.onStop();
		adapter.setListSelectItem();
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// Set when the bottom becomes visible and cleared on every scroll-state change, so
		// reaching the bottom once triggers at most one load.
		boolean isLastRow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == SCROLL_STATE_IDLE
					&& mTask.getStatus() == AsyncTask.Status.FINISHED
					&& listView.getFooterViewsCount() > 0) {
				mTask = new PolicyTask().execute(getUrl(++page));
			}
			isLastRow = false;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, with rows 15..20 visible out of 21, 15 + 6 = 21, so the bottom has been
			// reached.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
				isLastRow = true;
			}
		}
	};

	private class PolicyTask extends AsyncTask<String, Integer, List<GovInfo>> {
		@Override
		protected List<GovInfo> doInBackground(String... params) {
			List<GovInfo> result = HttpUtils.getGovInfo(self, params[0]);
			// Marking runs on the background thread because it queries the local database.
			GovInfoListener.markFavorites(self, result);
			return result;
		}

		@Override
		protected void onPostExecute(List<GovInfo> result) {
			// A short page of 0..19 items means there are no further pages.
			if (result.size() < 20) {
				listView.removeFooterView(loadMoreView);
			}
			list.addAll(result);
			adapter.notifyDataSetChanged();
			// Decided from the whole list, not from the last page.
			findViewById(R.id.gov_no_data).setVisibility(
					list.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
