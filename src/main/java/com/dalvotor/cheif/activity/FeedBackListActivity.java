/*
 * Shows a paged list of feedback entries fetched from a server 20 at a time, appending each page
 * and asking for the next when scrolling stops at the bottom. FeedBackTask makes the request off
 * the UI thread and, back on it, appends results to feedbackInfosAdd, which FeedBackAdapter reads
 * directly. It also removes the "load more" footer on a short or empty page, and on an empty first
 * page posts to the handler to show a placeholder. Tapping an entry opens FeedbackPostActivity for
 * a result, and the returned entry is copied into the element at the same position.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.cheif.models.FeedbackInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈界面
 */
public class FeedBackListActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	FeedBackAdapter adapter;
	Button back;
	/**
	 * Number of the last page requested; starts at 1 and is incremented by the scroll listener
	 * before each further request.
	 */
	int page = 1;
	List<FeedbackInfo> feedbackInfosAdd;
	ListView listView;
	String token;
	String imei;
	private View loadMoreView;
	private Context mContext;
	/**
	 * Stays true until the first scroll-triggered load, so only an empty first page shows the
	 * no-data or no-network placeholder.
	 */
	private boolean isFirst = true;
	private RelativeLayout noDataLayout;
	private RelativeLayout noNetLayout;

	private AbsListView.OnScrollListener scorllListener = new AbsListView.OnScrollListener() {

		// Set by onScroll when the last row is visible, and cleared once a load has been started
		// for it.
		boolean isLastRow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Waiting for the idle state means a fling past the end starts one request rather than
			// one per scroll callback.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isFirst = false;
				new FeedBackTask(++page).execute();
				isLastRow = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer, e.g. first visible 15 + 6 visible == 21 (20
			// entries + footer) marks the bottom.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				isLastRow = true;
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mContext = this;
		setContentView(R.layout.activity_feedback_list);
		initView();
	}

	/**
	 * Message 0 comes only from FeedBackTask on an empty first page; connectivity at that moment
	 * decides which placeholder appears.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (Tools.isNetworkConnected(mContext)) {
					noDataLayout.setVisibility(View.VISIBLE);
				} else {
					noNetLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	private void initView() {
		loadMoreView = getLayoutInflater().inflate(R.layout.list_more, null);
		noNetLayout = (RelativeLayout) findViewById(R.id.new_policy_no_net);
		noDataLayout = (RelativeLayout) findViewById(R.id.new_policy_no_data);
		listView = (ListView) findViewById(R.id.feedlist);
		// The footer is added before setAdapter, which older Android versions require for footers.
		listView.addFooterView(loadMoreView);
		back = (Button) findViewById(R.id.feedlist_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnScrollListener(scorllListener);
		feedbackInfosAdd = new ArrayList<FeedbackInfo>();
		adapter = new FeedBackAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Loads the first page; later pages come only from the scroll listener.
		new FeedBackTask(page).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no_data:
			listView.addFooterView(loadMoreView);
			break;
		}
	}

	/**
	 * There is no header, so position indexes feedbackInfosAdd directly; isFeedback is true
	 * exactly when the entry already has a replyer.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// the "load more" footer has no entry behind it
		if (position >= feedbackInfosAdd.size())
			return;
		FeedbackInfo info = feedbackInfosAdd.get(position);
		Intent intent = new Intent(mContext, FeedbackPostActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putSerializable("info", info);
		// 处理回复信息
		if (info.getReplyer().length() == 0)
			bundle.putBoolean("isFeedback", false);
		else
			bundle.putBoolean("isFeedback", true);
		intent.putExtras(bundle);
		// The position travels with the entry so onActivityResult can find the row again; the
		// request code is not checked there.
		startActivityForResult(intent, 1000);
	}

	/**
	 * Copies each field into the existing object instead of replacing it, so the list keeps the
	 * same element and a refresh shows the reply.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			int position = data.getIntExtra("position", -1);

			FeedbackInfo info = feedbackInfosAdd.get(position);
			FeedbackInfo info1 = (FeedbackInfo) data
					.getSerializableExtra("info");

			info.setId(info1.getId());
			info.setName(info1.getName());
			info.setPhone(info1.getPhone());
			info.setContent(info1.getContent());
			info.setReplyContent(info1.getReplyContent());
			info.setReplyer(info1.getReplyer());
			info.setReplyTime(info1.getReplyTime());
			info.setTime(info1.getTime());
			adapter.notifyDataSetChanged();
		}
	}

	class FeedBackAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return feedbackInfosAdd.size();
		}

		@Override
		public Object getItem(int position) {
			return feedbackInfosAdd.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return new feedbackItemView(FeedBackListActivity.this,
					(feedbackInfosAdd.size() == 0 || feedbackInfosAdd
					.size() == position) ? new FeedbackInfo()
					: feedbackInfosAdd.get(position), position);
		}

		private class feedbackItemView extends LinearLayout {
			ImageView ivHead;
			TextView fromPerson;
			TextView content;
			TextView time;
			TextView person;

			public feedbackItemView(Context context, FeedbackInfo info, int position) {
				super(context);
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				inflater.inflate(R.layout.feedback_list_row, this);
				ivHead = (ImageView) findViewById(R.id.feedback_iv_head);
				fromPerson = (TextView) findViewById(R.id.feedback_name);
				fromPerson.setText(info.getName());
				content = (TextView) findViewById(R.id.feedback_list_content);
				content.setText(info.getContent());
				time = (TextView) findViewById(R.id.feedback_time);
				// Shows only the part before the first space, so "yyyy-MM-dd HH:mm:ss" becomes
				// "yyyy-MM-dd".
				time.setText(info.getTime().split(" ")[0]);
				person = (TextView) findViewById(R.id.feedback_person);
				person.setText(info.getReplyer());
				// The icon depends only on whether reply content is empty.
				if (info.getReplyContent().length() == 0)
					ivHead.setImageDrawable(getResources().getDrawable(
							R.drawable.feedback_list_defult));
				else
					ivHead.setImageDrawable(getResources().getDrawable(
							R.drawable.feedback_list_ok));
			}
		}
	}

	private class FeedBackTask extends
			AsyncTask<Object, Integer, List<FeedbackInfo>> {
		/**
		 * Each task keeps its own page number, separate from the activity's counter.
		 */
		int page = 1;

		public FeedBackTask(int _page) {
			page = _page;
		}

		@Override
		protected List<FeedbackInfo> doInBackground(Object... arg0) {
			// Session id and IMEI are read from preferences on every request and stored in the
			// activity's fields.
			token = Tools.getPre(FeedBackListActivity.this, "SessionId");
			imei = Tools.getPre(FeedBackListActivity.this, "IMEI");
			String strUrl = "http://203.0.113.89:88/feedback" + "?token="
					+ token + "&imei=" + imei + "&page=" + page + "&count=20";
			return HttpUtils.getFeedbackList(mContext, strUrl);
		}

		@Override
		protected void onPostExecute(List<FeedbackInfo> result) {
			// A page shorter than 20 is the last one, e.g. 47 entries come as 20, 20, 7 and the
			// footer goes after the third; with exactly 40, the empty third page removes it in the
			// else branch.
			if (result != null && result.size() > 0) {
				if (result.size() < 20)
					listView.removeFooterView(loadMoreView);
				feedbackInfosAdd.addAll(result);
				adapter.notifyDataSetChanged();
			} else {
				// Both branches remove the footer; the first-load case also shows a placeholder.
				if (isFirst) {
					handler.sendEmptyMessage(0);
					listView.removeFooterView(loadMoreView);
				} else
					listView.removeFooterView(loadMoreView);
			}
		}

	}
}
