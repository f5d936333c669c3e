/*
 * Lists all topics, 20 at a time, and lets the user subscribe to or unsubscribe from each one.
 * getObjectData builds strUrl and starts collectionPolicyTask, which appends each fetched page to
 * listGAdd for the adapter. The scroll listener requests further pages until isOver is set.
 * Tapping a row's icon flips that topic's state in listGAdd and starts BookViews, which calls the
 * subscribe endpoint. On a non-null reply it sends message 1 to handler, which redraws the list
 * and broadcasts "Booked" with refreshBooked so ObjectActivity reloads its subscribed topics.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.cheif.models.ImageDownloader;
import com.dalvotor.cheif.models.ObjectList;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.views.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ObjectAddActivity extends Activity implements View.OnClickListener{
	String imei;
	String token;
	int topicId;
	ImageDownloader imageDownloader;
	Button[] buttons = new Button[2];
	/**
	 * buttons[1] is the no-data button, made visible when the first load is empty while the device
	 * is online.
	 */
	int[] buttonIds = new int[] { R.id.object_add_back, R.id.object_add_no_data};
	Context self;
	TextView title;
	ListView objectListView;
	RelativeLayout objectLayout;
	private String strUrl;
	private ObjectAdapter objectAdapter;
	private List<ObjectList> listG;
	private List<ObjectList> listGAdd;

	View loadMoreView; 
	RelativeLayout noNet;
	ProgressBar pBar;
	/**
	 * The handler is created while the activity is constructed on the main thread, so messages
	 * sent from background tasks are handled there and can touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					pBar.dismiss();
					break;

				// Message 1 means a subscribe or unsubscribe request got a reply: rows are rebuilt
				// from listGAdd and the subscribed-topics screen is told to reload.
				case 1:
					objectAdapter.notifyDataSetChanged();
					Intent intent = new Intent();
	                intent.setAction("Booked");
	                intent.putExtra("refreshBooked", true);
					sendBroadcast(intent);
					// StaticInfo.isRefreshBooked is used once: when set, the progress dialog is
					// dismissed and the flag is reset to false.
					if(StaticInfo.isRefreshBooked){
						pBar.dismiss();
						StaticInfo.isRefreshBooked = false;
					}
					break;
				}
			}
		}
	};

	private AsyncTask<Object, Integer, List<ObjectList>> mTask;
	private int page = 1;
	FavoriteActivity.MReceiver receiver;
	
	boolean isFrist = true;
	/**
	 * Set after the first empty or failed page; from then on the scroll listener never requests
	 * another page.
	 */
	boolean isOver = false;
	int itemPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_object);
		initView();
	}

	void initView() {
		
		self = this;
		pBar = new ProgressBar(self, handler);
		objectLayout = (RelativeLayout) findViewById(R.id.object_tab);

		imageDownloader = new ImageDownloader(this);

		title = (TextView) findViewById(R.id.object_title);
		noNet = (RelativeLayout) findViewById(R.id.objected_no_net);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = (Button) findViewById(buttonIds[i]);
			buttons[i].setOnClickListener(this);
		}
		
		objectListView = (ListView) findViewById(R.id.object_list);
		listG = new ArrayList<ObjectList>();
		listGAdd = new ArrayList<ObjectList>();
		loadMoreView = getLayoutInflater().inflate(
				R.layout.list_more, null); 

		objectListView.addFooterView(loadMoreView);
		objectAdapter = new ObjectAdapter();
		objectListView.setAdapter(objectAdapter);

		// Requests page 1 before the scroll listener is attached; the page field is already 1, so
		// the first scroll request asks for page 2.
		getObjectData(1);
		
		objectListView.setOnScrollListener(scorllListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.object_add_back:
			ObjectAddActivity.this.finish();
			break;
			
		default:
			break;
		}
	}

	/**
	 * 得到全部栏目数据
	 * */
	private void getObjectData(int page) {
		// token and imei are re-read from preferences on every call. BookViews reads these fields
		// when it builds its URL, so this method must have run at least once before any
		// subscription request.
		token = Tools.getPre(this, "SessionId");
		imei = Tools.getPre(this, "IMEI");

		strUrl = "http://203.0.113.10:88/topic/topics?token="
				+ token + "&imei=" + imei +"&page="+page+"&count=20";
		System.out.println("------object_list--->:page="+page);
		System.out.println("allbook--page="+page);
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}
		mTask = new collectionPolicyTask().execute();
	}

	private AbsListView.OnScrollListener scorllListener = new AbsListView.OnScrollListener() {

		/**
		 * 是否需要刷新 当最后一个项剩余一个的时候的刷新
		 * */
		boolean isLastRow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// isOver stops further paging once the server has returned an empty or failed
				// page.
				if (mTask.getStatus() == AsyncTask.Status.FINISHED&&!isOver) {
						getObjectData(++page);
				}

				isLastRow = false;
			}
		}

		@Override
		public void onScroll(android.widget.AbsListView view,
				int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if ((firstVisibleItem + visibleItemCount) == totalItemCount
					&& totalItemCount > 0) {
				isLastRow = true;
			}
		}
	};

	class ObjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listGAdd.size();
		}

		@Override
		public Object getItem(int position) {
			return listGAdd.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (listGAdd.size() == 0) {
				return new newInfosItemView(ObjectAddActivity.this,
						new ObjectList(), position);
			} else {
				return new newInfosItemView(ObjectAddActivity.this,
						listGAdd.get(position), position);
			}
		}
	}

	private class newInfosItemView extends LinearLayout implements
			View.OnClickListener {
		ImageView image;
		TextView tvConten;
		ImageView isBookView;
		RelativeLayout layout;
		ObjectList object;
		/**
		 * The row's index in listGAdd, used to update that backing item when the icon is tapped.
		 */
		int position;

		TextView count;
		ImageView bar; 
		android.widget.ProgressBar progressBar;
		String counts;
		int bookedCounts;
		boolean isBooks;
		
		public newInfosItemView(Context context, ObjectList object,
				int position) {
			super(context);
			this.object = object;
			this.position = position;

			((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.object_list_item, this);
			image = (ImageView) findViewById(R.id.object_image);
			tvConten = (TextView) findViewById(R.id.object_title);
			isBookView = (ImageView) findViewById(R.id.object_book);
			
			layout = (RelativeLayout) findViewById(R.id.object_item_layout);
			
			count = (TextView) findViewById(R.id.object_counts);
			bar = (ImageView) findViewById(R.id.object_star);
			progressBar = (android.widget.ProgressBar) findViewById(R.id.object_book_pbar);
			progressBar.setVisibility(View.GONE);
			tvConten.setText(object.getTitle());
			
			// The booked count arrives as a string; text that is not a number counts as 0, which
			// leaves the star background unset.
			counts = object.getBookedCount();
			count.setText(counts+"人已订阅");
			try{
				bookedCounts = Integer.parseInt(counts);
			}catch(NumberFormatException e){
				e.printStackTrace();
				bookedCounts = 0;
			}
			// Star levels: 1 to 5 uses start1, 6 to 10 start2, 11 to 20 start3, 21 to 50 start4,
			// and above 50 start5. For example, "37" gives start4.
			if(bookedCounts>0&&bookedCounts<6){
				bar.setBackgroundResource(R.drawable.start1);
			}
			if(bookedCounts>5&&bookedCounts<11){
				bar.setBackgroundResource(R.drawable.start2);
			}
			if(bookedCounts>10&&bookedCounts<21){
				bar.setBackgroundResource(R.drawable.start3);
			}
			if(bookedCounts>20&&bookedCounts<51){
				bar.setBackgroundResource(R.drawable.start4);
			}
			if(bookedCounts>50){
				bar.setBackgroundResource(R.drawable.start5);
			}
			imageDownloader.download(object.getImageUrl(), image);
			
			// isBooks starts from the topic's server state, so the first tap sends the opposite
			// action.
			if (object.isBook()) {
				isBooks = true;
				isBookView.setBackgroundResource(R.drawable.object_add_down);
			} else {
				isBooks = false;
				isBookView.setBackgroundResource(R.drawable.object_add_default);
			}

			isBookView.setOnClickListener(this);
			layout.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v == isBookView) {
				// Unsubscribe (way 1 sends "rm"): the local state flips before the server replies,
				// and a spinner replaces the icon until message 1 rebuilds the rows from listGAdd.
				if (isBooks) {
					isBooks = false;
					listGAdd.get(position).setBook(false);
					isBookView.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					new BookViews(object.getId(),1).execute();
				} else {
					// Subscribe (way 0 sends "add"), updating the backing item first so the
					// rebuilt row shows the new state.
					isBooks = true;
					progressBar.setVisibility(View.VISIBLE);
					listGAdd.get(position).setBook(true);
					isBookView.setVisibility(View.INVISIBLE);
					new BookViews(object.getId(),0).execute();
				}
			}
		}
	}
	private boolean isNetworkConnected() {
		return Tools.isNetworkConnected(self);
	}
	/**
	 * 刷新订阅栏目列表
	 * */
	void refreshBooked(){
		strUrl = "http://203.0.113.10:88/topic/subscribed_topics?token="
				+ token +"&page="+page+"&count="+20+"&imei=" + imei;
	}
	/**
	 * 订阅或取消订阅栏目
	 * */
	void objectBook(String id,int way){
		String urlHead = "http://203.0.113.10:88/topic/subscribe?token="+token+"&imei="+imei+"&topic_id=";
		String url;
		if(way==0){
			url = urlHead+id+"&action=add";
		}else{
			url = urlHead+id+"&action=rm";
		}
		final String s = url;
		pBar.show(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtils.getNewResult(ObjectAddActivity.this, s);
				if(result!=null){
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	private class BookViews extends AsyncTask<Object, Integer, Integer>{
		String url;
		/**
		 * Built when the task is created, from the token and imei values at that moment.
		 */
		String urlHead = "http://203.0.113.10:88/topic/subscribe?token="+token+"&imei="+imei+"&topic_id=";
		public BookViews(String id,int way){
			if(way==0){
				url = urlHead+id+"&action=add";
			}else{
				url = urlHead+id+"&action=rm";
			}
		}
		@Override
		protected Integer doInBackground(Object... params) {
			try{
				// Any non-null reply is treated as success; on a null reply or an exception no
				// message is sent.
				String result = HttpUtils.getNewResult(ObjectAddActivity.this, url);
				if(result!=null){
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}catch(Exception e){
				
			}
			return null;
		}
		
	}
	private class collectionPolicyTask extends
			AsyncTask<Object, Integer, List<ObjectList>> {

		@Override
		protected List<ObjectList> doInBackground(Object... params) {
			try {
				listG = HttpUtils.getObjects(ObjectAddActivity.this, strUrl,false);
			} catch (Exception e) {
			}
			return listG;
		}

		@Override
		protected void onPostExecute(List<ObjectList> result) {
			if (result != null && result.size() > 0) {
				// With count=20 every non-empty page has at most 20 items, so the footer is
				// removed after the first successful load; later pages still load through the
				// scroll listener.
				if(result.size()<=20){
					objectListView.removeFooterView(loadMoreView);
				}
				listGAdd.addAll(result);
				listG.clear();
				objectAdapter.notifyDataSetChanged();
				isFrist = false;
			} else {
				// On the first load an empty result shows the no-network panel when offline and
				// the no-data button otherwise; in both cases the footer is removed.
				isOver = true;
				if(isFrist){
					if(!isNetworkConnected()){
						noNet.setVisibility(View.VISIBLE);
					}else
						buttons[1].setVisibility(View.VISIBLE);
					objectListView.removeFooterView(loadMoreView);
				}else{
					objectListView.removeFooterView(loadMoreView);
				}
			}
			super.onPostExecute(result);
		}
	}
}
