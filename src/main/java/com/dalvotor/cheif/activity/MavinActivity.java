/*
 * Shows a list of experts, either passed in as intent extras or fetched from a server, and opens a
 * summary screen when one is tapped. initView wires the views, binds MavinAdapter to the shared
 * arrayMavin list and then calls getMavinList with the "from" extra. A fetch runs inside pBar.show
 * and posts the raw response to handler, which dismisses the progress bar, rebuilds arrayMavin
 * from the JSON array and notifies the adapter. The adapter holds the same list instance, so every
 * change to arrayMavin must be followed by notifyDataSetChanged.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalvotor.cheif.adapter.MavinAdapter;
import com.dalvotor.cheif.models.MavinInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.views.ProgressBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MavinActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private ProgressBar pBar;
	private RelativeLayout relativeNoData, relativeNoNet;
	private Button btnBack, btnSeek;
	private ListView lvMavin;
	
	/**
	 * Shared with adapter and only cleared and refilled in place after initView, so the adapter
	 * always sees the current contents.
	 */
	private List<MavinInfo> arrayMavin;
	private MavinAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mavin);
		
		mContext = this;
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mavin_back:
			finish();
			break;
		case R.id.btn_mavin_seek:
			startActivity(new Intent(mContext, MavinSearchActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sets the tapped item's point flag and redraws the list before leaving, so the row
		// reflects the flag on return.
		arrayMavin.get(position).setPoint(true);
		adapter.notifyDataSetChanged();
		
		Intent intent = new Intent(mContext, MavinSummaryActivity.class);
		Bundle bundle = new Bundle();
		// The item travels as a Serializable extra under the key "MavinInfo".
		bundle.putSerializable("MavinInfo", arrayMavin.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void initView() {
		pBar = new ProgressBar(mContext);
		relativeNoData = (RelativeLayout) findViewById(R.id.no_data);
		relativeNoNet = (RelativeLayout) findViewById(R.id.no_net);
		btnBack = (Button) findViewById(R.id.btn_mavin_back);
		btnSeek = (Button) findViewById(R.id.btn_mavin_seek);
		lvMavin = (ListView) findViewById(R.id.lv_mavin);
		
		btnBack.setOnClickListener(this);
		btnSeek.setOnClickListener(this);
		lvMavin.setOnItemClickListener(this);
		
		arrayMavin = new ArrayList<MavinInfo>();
		adapter = new MavinAdapter(mContext, arrayMavin);
		lvMavin.setAdapter(adapter);
		
		// A missing "from" extra gives 0, which selects a server fetch.
		getMavinList(getIntent().getIntExtra("from", 0));
	}

	private void getMavinList(int from) {
		// A non-zero value means the caller supplied the list, so the search button is hidden and
		// no request is made.
		if (from != 0) {
			btnSeek.setVisibility(View.GONE);
			
			// Experts passed in as extras "info0", "info1", ... until the first missing one
			boolean flag = true;
			arrayMavin.clear();
			// Reading stops at the first gap: extras info0, info1 and info3 yield only two items.
			for(int i = 0; flag; i ++) {
				MavinInfo info = (MavinInfo)getIntent().getSerializableExtra("info" + i);
				if (info != null) {
					arrayMavin.add(info);
				} else {
					flag = false;
				}
			}
			if (arrayMavin.size() == 0) {
				relativeNoData.setVisibility(View.VISIBLE);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			// Sends empty name, project and trade values.
			getMavinList("", new String[] {}, "");
		}
	}

	private void getMavinList(String mavinName, String[] projects, String vocation) {
		pBar.show(new Runnable() {
			
			@Override
			public void run() {
				String imei = Tools.getPre(mContext, "IMEI");
				String token = Tools.getPre(mContext, "SessionId");
				String project = "";
				// Joins ids with commas: {"3","7"} builds ",3,7", and substring(1) gives "3,7"; an
				// empty array becomes "," and then "".
				for (String projectId : projects) {
					project += "," + projectId; 
				}
				if ("".equals(project)) {
					project = ",";
				}
				project = project.substring(1);
				
				// Token and IMEI come from stored preferences; only the name is URL-encoded.
				String strUrl = "http://203.0.113.1:88/experts?token=" + token + "&imei=" + imei +
						"&name=" + URLEncoder.encode(mavinName) + "&project_id=" + project + "&trade_id=" + vocation;
				
				String result = HttpUtils.getNewResult(mContext, strUrl);
				
				// The response goes through handler instead of touching views here, so list and
				// view updates happen in handleMessage; a null result arrives there as a null obj.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Created by the no-argument constructor during activity construction, so it is bound to the
	 * looper of the thread that builds the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every message, even when obj is null and the list is left as it was.
			pBar.dismiss();
			if (null != msg.obj) {
				String result = (String) msg.obj;
				arrayMavin.clear();
				JSONArray jsonArray;
				// A response that is not a JSON array shows the no-data view if the network is up,
				// otherwise the no-network view; the list stays cleared.
				try {
					jsonArray = new JSONArray(result);
				} catch (JSONException e) {
					if (Tools.isNetworkConnected(mContext)) {
						relativeNoData.setVisibility(View.VISIBLE);
					} else {
						relativeNoNet.setVisibility(View.VISIBLE);
					}
					return;
				}
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp;
					try {
						// A non-object element becomes an empty object, so its getString calls
						// fail and it is not added.
						temp = (JSONObject) jsonArray.get(i);
					} catch (JSONException e) {
						temp = new JSONObject();
					}
					MavinInfo info = new MavinInfo();
					// All six keys are required; any missing one skips adding this item.
					try {
						info.setName(temp.getString("name"));
						info.setSex(temp.getString("sex"));
						info.setAvatar(temp.getString("avatar"));
						info.setSummary(temp.getString("intro"));
						info.setContact(temp.getString("contact"));
						info.setVocation(temp.getString("trade"));
						arrayMavin.add(info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					JSONArray arrayTemp;
					try {
						arrayTemp = temp.getJSONArray("projects");
					} catch (JSONException e) {
						arrayTemp = new JSONArray();
					}
					
					// Joins project names: [{name:"A"},{name:"B"}] builds ",A,B", and substring(1)
					// gives "A,B"; no projects gives "," and then "".
					String item = "";
					for (int j = 0; j < arrayTemp.length(); j++) {
						try {
							JSONObject objectTemp = arrayTemp.getJSONObject(j);
							item += "," + objectTemp.getString("name");
						} catch (JSONException e) {
							new JSONObject();
						}
					}
					if ("".equals(item)) {
						item = ",";
					}
					info.setItem(item.substring(1));
				}
				// Called once after the whole array is parsed, so the list redraws a single time.
				adapter.notifyDataSetChanged();
			}
		}
	};

}
