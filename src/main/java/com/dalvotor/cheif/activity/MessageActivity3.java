/*
 * Shows a chat-style message list that loads pages of messages from the server and lets the user
 * post new ones. onCreate reads the session token and IMEI from preferences and starts MessageList
 * for page 1. Each later full page is fetched when the user flings to the top, and it is put in
 * front of the messages already shown. Sending appends a local entry marked "2" and runs
 * sendMsgTask; case 3 of the handler then marks that last entry "1" or "3" from the reply. The
 * page counter, refreshFlag and listMessage are shared by the tasks, the handler and the scroll
 * listener.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.adapter.MessageBaseAdapter2;
import com.dalvotor.cheif.models.MessageInfo;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.MyApplication;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.utils.Utils;
import com.dalvotor.cheif.views.ProgressBar;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity3 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private Button messageBackBtn = null, sendMessageBtn = null;
	private EditText msgEditText = null;
	private String token;// 会话标识
	private String imei;// 机器码
	
		// 基本信息
	private boolean  refreshFlag = false;// 刷新标志
	/**
	 * Stays true until the first non-empty page arrives; an empty result shows the no-network or
	 * no-data view only while it is true.
	 */
	private boolean isFrist = true;// 数据加载标志
	/**
	 * Backs the adapter directly, so every change needs adapter.notifyDataSetChanged(). Loaded
	 * pages go to the front and new sends go to the end, so the last element is the one case 3 of
	 * the handler updates.
	 */
	private List<MessageInfo> listMessage = new ArrayList<MessageInfo>();// 存放数据
	private MessageBaseAdapter2 adapter;// 数据适配器
	private ListView lvMessage;// 数据显示列表
	/***** 列表不能为空　start ****/
	private RelativeLayout noData;// 数据为空提示界面
	private RelativeLayout noNet; // 本地无网络提示界面
	/***** 列表不能为空　end ****/

	private RelativeLayout headerRelativeLayout = null;// 进度条界面

	// 页码下标值
	private int detailListPageNow = 1;// 留言页码
	private AsyncTask<String, Integer, List<MessageInfo>> mTask = null;/** 全部数据异步线程*/ 

	private InputMethodManager mInputMethodManager;
	private Context self;

	private ProgressBar pBar;// 菊花轮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message3);

		self = this;

		MyApplication.getInstance().addActivity(this);// 添加到Activity栈中管理

		messageBackBtn = (Button) findViewById(R.id.btn_message_back);
		sendMessageBtn = (Button) findViewById(R.id.sendMessageBtn);
		messageBackBtn.setOnClickListener(this);
		sendMessageBtn.setOnClickListener(this);

		// 结果为空提示界面初始化
		noData = (RelativeLayout) findViewById(R.id.message_no_data);
		// 无法连接网络提示界面初始化
		noNet = (RelativeLayout) findViewById(R.id.message_no_net);

		// 进度条界面初始化
		headerRelativeLayout = (RelativeLayout) findViewById(R.id.headerVIew);
		msgEditText = (EditText) findViewById(R.id.deliveryEditText);
		lvMessage = (ListView) findViewById(R.id.lv_message_show);
		adapter = new MessageBaseAdapter2(this, listMessage);
		lvMessage.setAdapter(adapter);
		lvMessage.setOnScrollListener(this);
		// Refreshes the rows on every touch and returns false, so the ListView still gets the
		// event and can scroll.
		lvMessage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				adapter.notifyDataSetChanged();
				return false;
			}
		});
		token = Tools.getPre(this, "SessionId");
		imei = Tools.getPre(this, "IMEI");

		pBar = new ProgressBar(this, handler);

		mTask=new MessageList().execute();
	}
	
	/** 滑动 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	/** 判断是否有网 */	
	private boolean isNetworkConnected() {
		return Tools.isNetworkConnected(self);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_message_back:
			finish();
			break;

		case R.id.lv_message_show:
			adapter.notifyDataSetChanged();
			break;
		case R.id.sendMessageBtn:
			if(Utils.isNullWithNullString(msgEditText.getText().toString())){
				// 3秒内重复点击空内容时不再提示
				if (firtick1 == 0) {
					firtick1 = System.currentTimeMillis();
				
				} else if (sectick1 == 0) {
					sectick1 = System.currentTimeMillis();
				
					distance1 = sectick1 - firtick1;
					if (distance1 < 3000) {
						sectick1 = 0;
						break;
					}else {
						firtick1 = System.currentTimeMillis();
						sectick1 = 0;
					}
				}
				Toast.makeText(this, getString(R.string.msgIsNUll), Toast.LENGTH_SHORT).show();
			}else{
				MessageInfo newMsg = new MessageInfo();
				newMsg.setContent(msgEditText.getText().toString());
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String dateString = formatter.format(new Date());
				newMsg.setTime(dateString);
				// "2" marks the entry as still sending; case 3 of the handler later sets it to "1"
				// on success or "3" on failure.
				newMsg.setIsUpLoading("2");
				newMsg.setUserId("1");
				listMessage.add(newMsg);
				adapter.notifyDataSetChanged();
				lvMessage.setSelection(lvMessage.getBottom());
				// The task reads msgEditText itself, so the box must not be cleared here;
				// sendMsgTask.onPostExecute clears it once a reply arrives.
				new sendMsgTask().execute();
			}
			
			break;

		default:
			break;
		}

	}
	/** 留言获取数据异步线程
	 * */
	private class MessageList extends AsyncTask<String, Integer, List<MessageInfo>> {
		private List<MessageInfo> tempResultList;
		String inout = "";

		@Override
		protected List<MessageInfo> doInBackground(String... params) {
			String strUrl = "http://203.0.113.10:88/message/lists?token="
					+ MessageActivity3.this.token + "&imei=" + MessageActivity3.this.imei
					+ "&page=" + MessageActivity3.this.detailListPageNow + "&inout=" + inout;
			tempResultList = HttpUtils.getMessagesList(MessageActivity3.this, strUrl);
			System.out.println("page--->" + MessageActivity3.this.detailListPageNow);
			return tempResultList;
		}

		@Override
		protected void onPostExecute(List<MessageInfo> result) {

			MessageActivity3.this.headerRelativeLayout.setVisibility(View.GONE);

			if (result != null && result.size() > 0) {
				// A page of exactly 20 is taken to mean more may exist, so the counter moves on
				// and refreshFlag allows the next fling-to-top load; a shorter page stops further
				// loads.
				if (result.size() == 20) {
					MessageActivity3.this.detailListPageNow++;
					MessageActivity3.this.refreshFlag = true;
				} else {
					MessageActivity3.this.refreshFlag = false;
				}
				

				// Reverses the fetched page and puts the current messages after it. With 20
				// fetched and 15 shown, the list becomes the 20 reversed items followed by the old
				// 15.
				Collections.reverse(result);
				result.addAll(listMessage);
				
				listMessage.clear();
				listMessage.addAll(result);
				System.out.println("list--->" + listMessage.size());
				adapter.notifyDataSetChanged();
				// result is the same list object as tempResultList, so this clear comes only after
				// its elements have been copied into listMessage.
				tempResultList.clear();

				 Message msg=new Message();
				 msg.what=2;
				 handler.sendMessage(msg);
				 StaticInfo.infos = 0;
				MessageActivity3.this.isFrist = false;
			} else {
				if (isFrist) {
					if (!MessageActivity3.this.isNetworkConnected()) {
						MessageActivity3.this.noNet.setVisibility(View.VISIBLE);
					} else {
						MessageActivity3.this.noData.setVisibility(View.VISIBLE);
					}
				}
			
			}
		}

		@Override
		protected void onPreExecute() {
			MessageActivity3.this.headerRelativeLayout.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}


	}
    /**
     * Runs on the main thread it was created on, so it can touch the list, adapter and toasts. Its
     * fields are reused across messages, and jsonObject and title are reset at the start of each
     * one.
     */
    private Handler handler = new Handler() {
		
		
		private String result = null;

		// 返回信息
		private JSONObject jsonObject = null;
		private String title = "";// 返回title

		@Override
		public void handleMessage(Message msg) {
			jsonObject = null;
			title = "";
			switch (msg.what) {

			case 1:// 删除留言

				result = (String) msg.obj;
				if (result == null) {
					result = "";
				}
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jsonObject != null && jsonObject.opt("error") != null) {
					title = jsonObject.opt("error").toString();
				}

				// A reply counts as success when its error value ends in "0"; missing or
				// unparseable JSON leaves title empty, so it counts as failure.
				if (title.endsWith("0")) {

					Toast.makeText(MessageActivity3.this, "删除成功！",
							Toast.LENGTH_SHORT).show();

				} else {

					Toast.makeText(MessageActivity3.this, "删除失败！",
							Toast.LENGTH_SHORT).show();

				}
				break;
			case 2:
				 // detailListPageNow has already been advanced, so a value above 2 means at least
				 // two full pages are loaded. With 40 items this selects position 19; otherwise it
				 // selects the last item, or 0 when the list is empty.
				 if(detailListPageNow>2){
						lvMessage.setSelection(listMessage.size()-21);
					}else{
						lvMessage.setSelection(listMessage.size() == 0 ? 0 : listMessage.size() - 1);
					}
				 
				break;
			case 3:
				result=(String) msg.obj;
				if (result==null) {
					result="";
				}
				try {
					jsonObject=new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonObject != null && jsonObject.opt("error") != null) {
					title = jsonObject.opt("error").toString();
				}
				if (title.endsWith("0")) {
					Toast toast=Toast.makeText(MessageActivity3.this, "发送成功！",
							Toast.LENGTH_SHORT);
					toast.show();
					// Assumes the message being sent is still the last element, since the reply
					// carries no index.
					listMessage.get(listMessage.size()-1).setIsUpLoading("1");
					adapter.notifyDataSetChanged();
					lvMessage.setSelection(lvMessage.getBottom());
					mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(msgEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} else {

					Toast.makeText(MessageActivity3.this, "发送失败！",
							Toast.LENGTH_SHORT).show();
					listMessage.get(listMessage.size()-1).setIsUpLoading("3");
					adapter.notifyDataSetChanged();
					lvMessage.setSelection(lvMessage.getBottom());
				}
				
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 加载更多事件处理
	 */
	private long firtick1 = 0;
	private long sectick1 = 0;
	private long distance1 = 0;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling with the first row visible loads the next page only when the last page was full.
		// A load still running is cancelled and replaced, and AsyncTask then skips onPostExecute
		// for the cancelled one.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ) {
			if (view.getFirstVisiblePosition()==0) {
				
				Log.i("scroll", detailListPageNow+"--->"+refreshFlag);
				if (refreshFlag) {
					 if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
						 mTask.cancel(true);
			            }
					 mTask = new MessageList().execute();
				}
			}
			
			
			
		}
	}
	
	private class sendMsgTask extends AsyncTask<Object, Integer, String>{
		@Override
		protected String doInBackground(Object... params) {
			String token = Tools.getPre(MessageActivity3.this, "SessionId");
			String imei = Tools.getPre(MessageActivity3.this, "IMEI");
			String strUrl = "http://203.0.113.10:88/message/send?token=" + token
					+ "&imei=" + imei + "&title=" + URLEncoder.encode("")
					+ "&content="
					+ URLEncoder.encode(msgEditText.getText().toString());
			
			return HttpUtils.getNewResult(MessageActivity3.this, strUrl);

		}

		@Override
		protected void onPostExecute(String result) {
			// On a null reply no message is sent, so the entry keeps its "2" state and the text
			// stays in the box.
			if (result != null) {

				Message msg = new Message();
				msg.what = 3;
				msg.obj = result;
				handler.sendMessage(msg);
				msgEditText.setText("");
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
}
