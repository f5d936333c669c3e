/*
 * Builds an expert search form with five filter rows: department, province, city, area and
 * vocation. Each row opens MavinSreachListActivity with the current selection packed as parallel
 * key/value string arrays, and onActivityResult replaces the matching map and label with whatever
 * comes back. City needs a province selection and area needs a city selection; both rules are
 * enforced through the kvf fields stored from earlier results. One image button beside the keyword
 * box switches between voice input and clearing the box, and voice results pass through
 * GlobalListDialog before reaching the box. Search joins all region map keys into one project
 * list, sends the request through pBar and hands the JSON reply to the handler, which builds
 * MavinInfo objects for MavinActivity.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.KeyValueFlagInfo;
import com.dalvotor.cheif.models.MavinInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.views.ProgressBar;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MavinSearchActivity extends Activity implements OnClickListener,TextWatcher{
	private Context mContext;	
	private RelativeLayout relativeDepart;
	private RelativeLayout relativeProvince;
	private RelativeLayout relativeCity;
	private RelativeLayout relativeArea;
	private RelativeLayout relativeVocation;
	private EditText etSearch;
	private Button btnSearch;
	private ImageButton ibtnSearch;
	private Button btnBack;
	private TextView tvDepart;
	private TextView tvProvince;
	private TextView tvCity;
	private TextView tvArea;
	private TextView tvVocation;
	/**
	 * Selected items for each filter: the key is the id sent to the server and the value is the
	 * label shown. Each map is replaced as a whole when its list screen returns with data.
	 */
	private Map<String, String> departMap = new HashMap<String,String>();
	private Map<String, String> provinceMap = new HashMap<String,String>();
	private Map<String, String> cityMap = new HashMap<String,String>();
	private Map<String, String> areaMap = new HashMap<String,String>();
	private Map<String, String> vocationMap = new HashMap<String,String>();
	private ProgressBar pBar;
	/**
	 * Mode of ibtnSearch, set by onTextChanged: SPEAK while the box is empty, CLEAR once it has
	 * text. It starts at 0, which equals SPEAK, so the first tap on an untouched box launches
	 * voice input.
	 */
	private int action;
	private final int CLEAR = 1;
	private final int SPEAK = 0;
	/**
	 * Request codes 1 to 5 belong to the filter rows, and these two must stay distinct from them
	 * and from each other, because onActivityResult switches on the request code alone.
	 */
	private final int FILTER_VOICE = 7;
	 private final int VOICE_RECOGNITION_REQUEST_CODE = 9;
	/**
	 * Serializable selection state returned by the list screen under kvf1/kvf2 and sent back on
	 * the next open of the same row. provincekvf1 and citykvf1 also gate whether the city and area
	 * rows open at all.
	 */
	private KeyValueFlagInfo departkvf;
	private KeyValueFlagInfo provincekvf1;
	private KeyValueFlagInfo provincekvf2;
	private KeyValueFlagInfo citykvf1;
	private KeyValueFlagInfo citykvf2;
	private KeyValueFlagInfo areakvf1;
	private KeyValueFlagInfo areakvf2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mavin_search);
		mContext = this;
		initView();
	}

	@Override
	public void onClick(View v) {
		// Shared index for the array-filling loops. Each row case resets it before use, and the
		// search case relies on its starting value of 0.
		int i = 0;
		switch (v.getId()) {
		case R.id.btn_mavin_back:
			finish();
			break;
		case R.id.ibtn_mavinsearch_keywords:
			// Voice input is offered only while the box is empty. On a device with no speech
			// recognizer, startActivityForResult throws (ActivityNotFoundException); the catch
			// turns that into a toast.
			if(action == SPEAK){
			 try {
	                Intent voiceintent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	                voiceintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	                voiceintent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
	                startActivityForResult(voiceintent, VOICE_RECOGNITION_REQUEST_CODE);

	            } catch (Exception e) {
	            	e.printStackTrace();
	                Toast.makeText(getApplicationContext(), "找不到语音设备", Toast.LENGTH_SHORT).show();
	            }
			}
			if(action == CLEAR ){
				etSearch.setText("");
			}
			break;
		case R.id.relative_mavinsearch_depart:
			Intent intent1 = new Intent(mContext,MavinSreachListActivity.class);
			intent1.putExtra("action", 1);
			intent1.putExtra("title", "部委级");
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("kvf2", departkvf);
			intent1.putExtras(bundle1);
			// Keys and values are written in the same keySet pass, so index i in both arrays
			// refers to the same entry, and the receiver must pair them by position.
			String requestKey[] = new String[departMap.size()];
			String requestValue[] = new String[departMap.size()];
			i = 0;
			for(String key : departMap.keySet()){
				requestKey[i] = key;
				requestValue[i] = departMap.get(key);
				i++;
			}
			intent1.putExtra("requestDataKey", requestKey);
			intent1.putExtra("requestDataValue", requestValue);
			startActivityForResult(intent1,1);
			break;
		case R.id.relative_mavinsearch_province:
			Intent intent2 = new Intent(mContext,MavinSreachListActivity.class);
			intent2.putExtra("action", 2);
			intent2.putExtra("title", "省级");
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("kvf1", provincekvf1);
			bundle2.putSerializable("kvf2", provincekvf2);
			intent2.putExtras(bundle2);
			requestKey = new String[provinceMap.size()];
			requestValue = new String[provinceMap.size()];
			i = 0;
			for(String key : provinceMap.keySet()){
				requestKey[i] = key;
				requestValue[i] = provinceMap.get(key);
				i++;
			}
			intent2.putExtra("requestDataKey", requestKey);
			intent2.putExtra("requestDataValue", requestValue);
			startActivityForResult(intent2,2);
			break;
		case R.id.relative_mavinsearch_city:
			Intent intent3 = new Intent(mContext,MavinSreachListActivity.class);
			intent3.putExtra("action", 3);
			intent3.putExtra("title", "市级");
			Bundle bundle3 = new Bundle();
			// The parent province selection goes out as kvf0.
			bundle3.putSerializable("kvf0", provincekvf1);
			// The check sits after putSerializable but before putExtras and
			// startActivityForResult, so with no province chosen only a toast appears and nothing
			// is launched.
			if(provincekvf1 == null){
				Toast.makeText(mContext, "请先选择省份", Toast.LENGTH_SHORT).show();
				return;
			}
			bundle3.putSerializable("kvf1", citykvf1);
			bundle3.putSerializable("kvf2", citykvf2);
			intent3.putExtras(bundle3);
			requestKey = new String[cityMap.size()];
			requestValue = new String[cityMap.size()];
			i = 0;
			for(String key : cityMap.keySet()){
				requestKey[i] = key;
				requestValue[i] = cityMap.get(key);
				i++;
			}
			intent3.putExtra("requestDataKey", requestKey);
			intent3.putExtra("requestDataValue", requestValue);
			startActivityForResult(intent3,3);
			break;
		case R.id.relative_mavinsearch_area:
			Intent intent4 = new Intent(mContext,MavinSreachListActivity.class);
			intent4.putExtra("action", 4);
			intent4.putExtra("title", "区县级");
			Bundle bundle4 = new Bundle();
			bundle4.putSerializable("kvf0", citykvf1);
			// Same gate for the area row: with no city selection the click ends with a toast.
			if(citykvf1 == null){
				Toast.makeText(mContext, "请先选择城市", Toast.LENGTH_SHORT).show();
				return;
			}
			bundle4.putSerializable("kvf1", areakvf1);
			bundle4.putSerializable("kvf2", areakvf2);
			intent4.putExtras(bundle4);
			requestKey = new String[areaMap.size()];
			requestValue = new String[areaMap.size()];
			i = 0;
			for(String key : areaMap.keySet()){
				requestKey[i] = key;
				requestValue[i] = areaMap.get(key);
				i++;
			}
			intent4.putExtra("requestDataKey", requestKey);
			intent4.putExtra("requestDataValue", requestValue);
			startActivityForResult(intent4,4);
			break;
		case R.id.relative_mavinsearch_vocation:
			// The vocation row sends no kvf extras, and its result branch stores none.
			Intent intent5 = new Intent(mContext,MavinSreachListActivity.class);
			intent5.putExtra("action", 5);
			intent5.putExtra("title", "行业列表");
			requestKey = new String[vocationMap.size()];
			requestValue = new String[vocationMap.size()];
			i = 0;
			for(String key : vocationMap.keySet()){
				requestKey[i] = key;
				requestValue[i] = vocationMap.get(key);
				i++;
			}
			intent5.putExtra("requestDataKey", requestKey);
			intent5.putExtra("requestDataValue", requestValue);
			startActivityForResult(intent5,5);
			break;
		case R.id.btn_mavinsearch_search:
			String mavinName = etSearch.getText().toString().trim();
			// The size is the sum of the four region maps, and i runs through all four loops from
			// 0. For example, 1 department plus 2 provinces gives a length of 3, filled at indexes
			// 0 to 2. Vocation keys are not part of this array.
			String projects[] = new String[departMap.size() + provinceMap.size() + cityMap.size() + areaMap.size()];
			for(String key:departMap.keySet()){
				projects[i] = key;
				i++;
			}
			for(String key:provinceMap.keySet()){
				projects[i] = key;
				i++;
			}
			for(String key:cityMap.keySet()){
				projects[i] = key;
				i++;
			}
			for(String key:areaMap.keySet()){
				projects[i] = key;
				i++;
			}
			// only the first selected vocation is sent
			String vocation = "";
			for(String key:vocationMap.keySet()){
				vocation = key;
				break;
			}
			getMavinList(mavinName,projects,vocation);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent it;
		// A null data intent leaves every selection untouched. resultCode is never examined, so
		// any returned intent is applied.
		if(data != null){
			String[] requestDataKey = data.getStringArrayExtra("requestDataKey");
			String[] requestDataValue = data.getStringArrayExtra("requestDataValue");
			KeyValueFlagInfo kvf1 = (KeyValueFlagInfo) data.getSerializableExtra("kvf1");
			KeyValueFlagInfo kvf2 = (KeyValueFlagInfo) data.getSerializableExtra("kvf2");
			String[] requestDataVoice = null;
			// The speech recognizer returns its candidate phrases under EXTRA_RESULTS. They are
			// copied into an array so they can be forwarded to GlobalListDialog.
			List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (results != null && results.size() != 0) {
				requestDataVoice = new String[results.size()];
				requestDataVoice = results.toArray(requestDataVoice);
			}
			// Labels are joined with a leading "+" per item, and then the first character is cut
			// off. Values A and B give "+A+B", which becomes "A+B". An empty return becomes "+",
			// so substring(1) yields "" and the label clears.
			String value = "";
			switch (requestCode) {
			case 1:
				// The map is cleared before the null check. A result that lacks the arrays
				// therefore wipes that row's selection, while its label and kvf fields keep their
				// old values.
				departMap.clear();
				if(requestDataKey == null || requestDataValue == null){
					break;
				}
				for(int i=0;i<requestDataKey.length;i++){
					departMap.put(requestDataKey[i], requestDataValue[i]);
					value+="+"+requestDataValue[i];
				}
				if("".equals(value)){
					value = "+";
				}
				tvDepart.setText(value.substring(1));
				departkvf = kvf2;
				break;
			case 2:
				provinceMap.clear();
				if(requestDataKey == null || requestDataValue == null){
					break;
				}
				for(int i=0;i<requestDataKey.length;i++){
					provinceMap.put(requestDataKey[i], requestDataValue[i]);
					value+="+"+requestDataValue[i];
				}
				if("".equals(value)){
					value = "+";
				}
				tvProvince.setText(value.substring(1));
				provincekvf1 = kvf1;
				provincekvf2 = kvf2;
				break;
			case 3:
				cityMap.clear();
				if(requestDataKey == null || requestDataValue == null){
					break;
				}
				for(int i=0;i<requestDataKey.length;i++){
					cityMap.put(requestDataKey[i], requestDataValue[i]);
					value+="+"+requestDataValue[i];
				}
				if("".equals(value)){
					value = "+";
				}
				tvCity.setText(value.substring(1));
				citykvf1 = kvf1;
				citykvf2 = kvf2;
				break;
			case 4:
				areaMap.clear();
				if(requestDataKey == null || requestDataValue == null){
					break;
				}
				for(int i=0;i<requestDataKey.length;i++){
					areaMap.put(requestDataKey[i], requestDataValue[i]);
					value+="+"+requestDataValue[i];
				}
				if("".equals(value)){
					value = "+";
				}
				tvArea.setText(value.substring(1));
				areakvf1 = kvf1;
				areakvf2 = kvf2;
				break;
			case 5:
				vocationMap.clear();
				if(requestDataKey == null || requestDataValue == null){
					break;
				}
				for(int i=0;i<requestDataKey.length;i++){
					vocationMap.put(requestDataKey[i], requestDataValue[i]);
					value+="+"+requestDataValue[i];
				}
				if("".equals(value)){
					value = "+";
				}
				tvVocation.setText(value.substring(1));
				break;
			// GlobalListDialog returns the chosen phrase in requestDataValue. The first entry
			// becomes the keyword text, and that triggers onTextChanged, which switches action to
			// CLEAR.
			case FILTER_VOICE: 
				if(requestDataValue.length != 0){
					value = requestDataValue[0];
				}
				etSearch.setText(value);
				break;
			case  VOICE_RECOGNITION_REQUEST_CODE:
				// let the user pick one of the recognized phrases
				it = new Intent(mContext,GlobalListDialog.class);
				// The filter extra and the request code are both FILTER_VOICE, so the user's pick
				// comes back to the case above.
				it.putExtra("filter", FILTER_VOICE);
				it.putExtra("voice", requestDataVoice);
	            startActivityForResult(it, FILTER_VOICE);
                break;
			default:
				break;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs on every change, including setText calls from code, so clearing the box or
		// inserting recognized text also updates the icon and the mode.
		if(s.length() != 0){
			action = CLEAR;
			ibtnSearch.setImageDrawable(getResources().getDrawable(R.drawable.policy_filter_delete));
		}else{
			action = SPEAK;
			ibtnSearch.setImageDrawable(getResources().getDrawable(R.drawable.policy_filter_voice));
		}
	}
	private void initView(){
		pBar = new ProgressBar(mContext);
		btnBack = (Button)findViewById(R.id.btn_mavin_back);
		relativeDepart = (RelativeLayout)findViewById(R.id.relative_mavinsearch_depart);
		relativeProvince = (RelativeLayout)findViewById(R.id.relative_mavinsearch_province);
		relativeCity = (RelativeLayout)findViewById(R.id.relative_mavinsearch_city);
		relativeArea = (RelativeLayout)findViewById(R.id.relative_mavinsearch_area);
		relativeVocation = (RelativeLayout)findViewById(R.id.relative_mavinsearch_vocation);
		etSearch = (EditText)findViewById(R.id.et_mavin_keywords);
		btnSearch = (Button)findViewById(R.id.btn_mavinsearch_search);
		ibtnSearch = (ImageButton)findViewById(R.id.ibtn_mavinsearch_keywords);
		tvDepart = (TextView)findViewById(R.id.tv_mavinsearch_depart);
		tvProvince = (TextView)findViewById(R.id.tv_mavinsearch_province);
		tvCity = (TextView)findViewById(R.id.tv_mavinsearch_city);
		tvArea = (TextView)findViewById(R.id.tv_mavinsearch_area);
		tvVocation = (TextView)findViewById(R.id.tv_mavinsearch_vocation);
		btnBack.setOnClickListener(this);
		ibtnSearch.setOnClickListener(this);
		relativeDepart.setOnClickListener(this);
		relativeProvince.setOnClickListener(this);
		relativeCity.setOnClickListener(this);
		relativeArea.setOnClickListener(this);
		relativeVocation.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		
		etSearch.addTextChangedListener(this);
	}
	/**
	 * The request is passed to pBar.show as a Runnable. Its result returns through handler, which
	 * dismisses pBar.
	 */
	private void getMavinList(final String mavinName,final String[] projects,final String vocation){
		pBar.show(new Runnable() {
            public void run() {
            	// Device id and session token are read from stored preferences.
            	String imei = Tools.getPre(mContext,"IMEI");
            	String token = Tools.getPre(mContext,"SessionId");
            	// Project ids are joined with commas using the same strip-first-character trick:
            	// ["3","7"] becomes ",3,7" and then "3,7", and an empty array gives "". Only the
            	// name is URL-encoded; the ids and the vocation go in as they are.
            	String project = "";
    			for(String str : projects){
    				project+=","+str;
    			}
    			if("".equals(project)){
    				project = ",";
    			}
    			project = project.substring(1);
            	String strUrl = "http://203.0.113.10:88/experts?token="+token +"&imei="+imei + "&name="+URLEncoder.encode(mavinName)+"&project_id="+project+"&trade_id="+vocation;
            	// A null result reaches the handler as msg.obj == null and is reported there with
            	// a toast.
            	String result = HttpUtils.getNewResult(mContext, strUrl);
            	Message msg = new Message();
            	msg.what = 0;
            	msg.obj = result;
            	handler.sendMessage(msg);
            }
        });
	}
	/**
	 * Created with the no-arg constructor, so it is bound to the looper of the thread that builds
	 * the activity. It expects the raw response text in msg.obj and ignores msg.what.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pBar.dismiss();
            if (msg.obj != null) {
                String result = (String) msg.obj;
                JSONArray jsonArray;
                // A body that does not parse as an array is treated as empty, so MavinActivity
                // still opens, with no entries.
                try {
                	jsonArray = new JSONArray(result);
                } catch (JSONException e1) {
                	jsonArray = new JSONArray();
                }
                Intent intent = new Intent(mContext, MavinActivity.class);
                Bundle bundle = new Bundle();
                // Each element becomes a MavinInfo stored under "info"+i. If any of the six fields
                // is missing, getString throws before putSerializable, so that index is absent
                // from the bundle.
                for(int i=0;i<jsonArray.length();i++){
                	JSONObject temp;
                	try {
						temp = (JSONObject)jsonArray.get(i);
					} catch (JSONException e) {
						temp = new JSONObject();
					}
                	MavinInfo info = new MavinInfo();
                	try {
                		info.setName(temp.getString("name"));
                		info.setSex(temp.getString("sex"));
                		info.setAvatar(temp.getString("avatar"));
                		info.setSummary(temp.getString("intro"));
                		info.setContact(temp.getString("contact"));
                		info.setVocation(temp.getString("trade"));
                        bundle.putSerializable("info"+i, info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                	JSONArray arrayTemp;
                	try {
						arrayTemp = temp.getJSONArray("projects");
					} catch (JSONException e) {
						arrayTemp = new JSONArray();
					}
                	String item = "";
                	// Project names are comma-joined the same way as the request ids. Entries that
                	// are not objects or have no "name" are skipped.
                	for(int j=0;j<arrayTemp.length();j++){
                		JSONObject objectTemp;
                		try {
							objectTemp = arrayTemp.getJSONObject(j);
							item+=","+objectTemp.getString("name");
						} catch (JSONException e) {
							objectTemp = new JSONObject();
						}
                	}
                	if("".equals(item)){
                		item = ",";
                	}
                	// setItem runs after info has already been put in the bundle. The bundle holds
                	// the object reference until the intent is parcelled, so the item text still
                	// travels with it.
                	info.setItem(item.substring(1));
                }
                intent.putExtras(bundle);
                intent.putExtra("from", 1);
                startActivity(intent);
            }else{
            	Toast.makeText(mContext, "未请求到专家数据", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
