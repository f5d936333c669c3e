/*
 * Shows the user's subscribed topics as a list that loads 20 items per request. initView registers
 * a receiver for "Booked" broadcasts, wires the buttons, attaches a loading footer and requests
 * page 1. getBookObjcectData builds the request URL into strUrl and starts collectionPolicyTask.
 * That task fetches a page into listG in the background, then appends it to listGAdd, which is the
 * only list the adapter reads. Scrolling to the bottom and stopping requests the next page, and a
 * refresh broadcast clears the list and reloads from page 1.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ObjectActivity extends Activity implements View.OnClickListener{
	String imei;
	String token;
	int topicId;
	ImageDownloader imageDownloader;
	Button[] buttons = new Button[3];
	/**
	 * Matched to buttons by index; buttons[2] is the no-data button, shown only when the first
	 * load returns nothing.
	 */
	int[] buttonIds = new int[] { R.id.object_back, R.id.object_object,R.id.object_no_data};
	Context self;
	TextView title;
	ListView objectListView;
	RelativeLayout objectLayout;
	private String strUrl;
	private ObjectAdapter objectAdapter;
	/**
	 * Holds the page most recently returned by the background fetch; it is emptied once its items
	 * are merged into listGAdd.
	 */
	private List<ObjectList> listG;
	/**
	 * Collects every loaded page in order; getCount, getItem and getView all read from it.
	 */
	private List<ObjectList> listGAdd;

	View loadMoreView; 

	private AsyncTask<Object, Integer, List<ObjectList>> mTask;
	/**
	 * The 1-based number of the last requested page; it is incremented before each
	 * scroll-triggered request and reset to 1 on refresh.
	 */
	private int page = 1;
	MReceiver receiver;
	
	/**
	 * Stays true until a non-empty page arrives, and decides whether an empty result shows the
	 * no-data button.
	 */
	boolean isFrist = true;
	int itemPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_object);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView, so the receiver stops getting
		// broadcasts once this activity is destroyed.
		unregisterReceiver(receiver); 
	}

	void initView() {
		
		receiver=new MReceiver(); 
		IntentFilter filter=new IntentFilter(); 
		filter.addAction("Booked"); 
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver;
		// ObjectAddActivity sends "Booked" from within the app.
		registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED); 

		
		self = this;
		token = Tools.getPre(this, "SessionId");
		imei = Tools.getPre(this, "IMEI");
		objectLayout = (RelativeLayout) findViewById(R.id.object_tab);

		imageDownloader = new ImageDownloader(this);

		title = (TextView) findViewById(R.id.object_title);

		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = (Button) findViewById(buttonIds[i]);
			buttons[i].setOnClickListener(this);
		}
		
		objectListView = (ListView) findViewById(R.id.object_list);
		listG = new ArrayList<ObjectList>();
		listGAdd = new ArrayList<ObjectList>();
		loadMoreView = getLayoutInflater().inflate(
				R.layout.list_more, null); 

		// Older platform versions require the footer to be added before setAdapter, so this order
		// is kept.
		objectListView.addFooterView(loadMoreView);
		objectAdapter = new ObjectAdapter();
		objectListView.setAdapter(objectAdapter);
		objectListView.setOnScrollListener(scorllListener);
		getBookObjcectData(page);
	}

	/**
	 * 监听收藏或取消收藏后的广播
	 * */
	public class MReceiver extends BroadcastReceiver{  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        // Only "Booked" broadcasts carrying refreshBooked=true trigger a reload; anything else
	        // is ignored.
	        if(intent.getBooleanExtra("refreshBooked", false)){
	        	System.out.println("0-0-0-0-0-0-");
	        	if(listGAdd!=null){
	        		listGAdd.clear();
	        	}
	            isFrist = true;
	            // A fresh adapter over the now-empty listGAdd makes the list redraw as empty
	            // before page 1 is fetched again.
	            objectAdapter = new ObjectAdapter();
	            objectListView.setAdapter(objectAdapter); 
		        page = 1;
		        getBookObjcectData(page);
	        }
	    }
	} 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.object_back:
			finish();
			break;
			
		case R.id.object_object:
			Intent intent = new Intent(this, ObjectAddActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 得到订阅的栏目数据
	 * */
	private void getBookObjcectData(int page) {

		strUrl = "http://203.0.113.10:88/topic/subscribed_topics?token="
				+ token +"&page="+page+"&count="+20+"&imei=" + imei;
		System.out.println();
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a superseded
		// request never appends its page.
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
				// Waits for the previous fetch to finish so requests never overlap. For example,
				// once page 1 has finished, stopping at the bottom requests page 2.
				if (mTask.getStatus() == AsyncTask.Status.FINISHED) {
						getBookObjcectData(++page);
				}

				isLastRow = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer. With firstVisibleItem 5, visibleItemCount 6 and
			// totalItemCount 11, the last row is on screen.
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
				return new newInfosItemView(ObjectActivity.this,
						new ObjectList(), position);
			} else {
				return new newInfosItemView(ObjectActivity.this,
						listGAdd.get(position), position);
			}
		}
	}

	/**
	 * Inflates a fresh row on every getView call without reusing convertView. The subscribe icon
	 * is hidden here, and tapping the row opens ObjectListActivity for that topic's id.
	 */
	private class newInfosItemView extends LinearLayout implements
			View.OnClickListener {
		ImageView image;
		TextView tvConten;
		ImageView isBookView;
		RelativeLayout layout;
		ObjectList object;
		public newInfosItemView(Context context, ObjectList object,
				int position) {
			super(context);
			this.object = object;

			((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.object_list_item, this);
			image = (ImageView) findViewById(R.id.object_image);
			tvConten = (TextView) findViewById(R.id.object_title);
			isBookView = (ImageView) findViewById(R.id.object_book);
			isBookView.setVisibility(View.GONE);
			layout = (RelativeLayout) findViewById(R.id.object_item_layout);
			tvConten.setText(object.getTitle());
			imageDownloader.download(object.getImageUrl(), image);

			layout.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v == layout) {
				Intent intent = new Intent(ObjectActivity.this, ObjectListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", object.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	private class collectionPolicyTask extends
			AsyncTask<Object, Integer, List<ObjectList>> {

		@Override
		protected List<ObjectList> doInBackground(Object... params) {
			try {
				// If the fetch throws, listG keeps its previous contents, which after a merge is
				// the cleared list, so the failure is handled as an empty page.
				listG = HttpUtils.getObjects(ObjectActivity.this, strUrl,true);
			} catch (Exception e) {
			}
			return listG;
		}

		@Override
		protected void onPostExecute(List<ObjectList> result) {
			if (result != null && result.size() > 0) {
				// A short page marks the end of the list. For example, 13 items (less than 20)
				// removes the loading footer.
				if(result.size()<20){
					objectListView.removeFooterView(loadMoreView);
				}
				listGAdd.addAll(result);
				// result is the same list object as listG, so it is cleared only after its items
				// have been copied into listGAdd.
				listG.clear();
				objectAdapter.notifyDataSetChanged();
				
				isFrist = false;
				buttons[2].setVisibility(View.GONE);
			} else {
				// An empty result hides the footer and shows the no-data button only on the first
				// load; on later pages it changes nothing.
				if(isFrist){
					objectListView.removeFooterView(loadMoreView);
					buttons[2].setVisibility(View.VISIBLE);
				}
			}
			super.onPostExecute(result);
		}
	}
}
