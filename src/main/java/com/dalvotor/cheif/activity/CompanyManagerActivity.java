/*
 * Lets the user view, create or update their company's record on a server. On start, ComInfoTask
 * fetches the record for StaticInfo.CompanyId, fills the four fields and rebuilds kviList. The
 * area and industry fields open picker activities whose results come back through onActivityResult
 * and set areaId and codeId. Saving checks the fields in order, then postCompany sends a create
 * request when StaticInfo.CompanyId is "0" and an update otherwise, inside the runnable given to
 * pBar. The reply is stored in result and signalled to handler as message 1, which parses it on
 * the UI thread.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.KeyValueFlagInfo;
import com.dalvotor.cheif.models.KeyValueInfo;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyManagerActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Parallel to buttonIds: init looks up buttonIds[i] into buttons[i], so index 1 is the save
	 * button that onPostExecute disables.
	 */
	Button[] buttons = new Button[3];
	int[] buttonIds = new int[] { R.id.company_set_back,
			R.id.company_info_save,R.id.company_group };
	EditText[] editTexts = new EditText[4];
	/**
	 * Parallel to editTexts: name, street address, area, industry. onPostExecute and
	 * onActivityResult reach each field by these indexes.
	 */
	int[] editIds = new int[] { R.id.company_set_name,
			R.id.company_set_address, R.id.company_set_area,
			R.id.company_set_industry };
	TextView title;
	/**
	 * result is written by the work run from postCompany and read by handler, so it must be set
	 * before message 1 is sent.
	 */
	String comName, comAddress, comInfo, token, imei, result, areaId = "",
			comIndust = "";
	Intent intent;
	private Context mContext;
	com.dalvotor.cheif.views.ProgressBar pBar;
	ProgressBar loadBar;
	String strUrl = "";
	/**
	 * Selected industries as id/name pairs. It seeds the industry picker in onClick and is rebuilt
	 * from the picker's results.
	 */
	private List<KeyValueInfo> kviList;
	private String codeId;
	private String codeName;
	/**
	 * Receives replies from postCompany's background work: what 1 means a non-null response is
	 * waiting in result, and 0 only dismisses the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					pBar.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(result);
						// On error 0 the returned company id is stored both in StaticInfo and in
						// the saved user info, the name field is locked and the screen closes. On
						// 2 the name is cleared for re-entry, and on 3 the screen closes.
						int error = jsonObject.getInt("error");
						if (error == 0) {
							Toast.makeText(CompanyManagerActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
							StaticInfo.CompanyId = jsonObject
									.getString("company_id");
							com.elsavo.android.BaseApplication app = com.elsavo.android.BaseApplication.getInstance();// 并入的新版界面用同一企业
							app.userInfo.setCompanyId(jsonObject.getInt("company_id"));
							app.saveUserInfo();
							System.out.println("--->>>:"
									+ jsonObject.getString("company_id"));
							editTexts[0].setFocusable(false);
							editTexts[0].setEnabled(false);
							if (PersonSetActivity.isCreatCompany) {
								StaticInfo.CompanyId = jsonObject
										.getString("company_id");
							}
							CompanyManagerActivity.this.finish();
						}
						if(error == 2) {
							Toast.makeText(CompanyManagerActivity.this, "抱歉，您输入的企业名称已存在，请重新输入或者加入该企业!", Toast.LENGTH_SHORT).show();
							editTexts[0].setText("");
						}
						if(error == 3) {
							Toast.makeText(CompanyManagerActivity.this, "抱歉，您已申请加入过企业，因此不能创建企业!", Toast.LENGTH_LONG).show();
							CompanyManagerActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that cannot be parsed also closes the screen.
						CompanyManagerActivity.this.finish();
					}
					break;
				case 0:
					pBar.dismiss();
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_manager);
		mContext = this;
		init();
	}

	private void init() {
		kviList = new ArrayList<KeyValueInfo>();
		token = Tools.getPre(this, "SessionId");
		imei = Tools.getPre(this, "IMEI");
		pBar = new com.dalvotor.cheif.views.ProgressBar(this, handler);
		loadBar = (ProgressBar) findViewById(R.id.company_pbar);
		// for循环获取控件
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = (Button) findViewById(buttonIds[i]);
			buttons[i].setOnClickListener(this);
		}
		for (int i = 0; i < editTexts.length; i++) {
			editTexts[i] = (EditText) findViewById(editIds[i]);
		}
		title = (TextView) findViewById(R.id.company_set_name_title);
		// The area and industry fields act as buttons that open pickers instead of taking typed
		// text.
		editTexts[2].setOnClickListener(this);
		editTexts[3].setOnClickListener(this);
		// The fetch runs asynchronously, and loadBar stays visible until onPostExecute hides it.
		new ComInfoTask().execute();
		loadBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case 1001:
				editTexts[2].setText(data.getStringExtra("area"));
				// The area id comes from the third comma-separated part of StaticInfo.PlaceId, not
				// from the returned intent; for example "a,b,c" gives "c".
				areaId = StaticInfo.PlaceId.split(",")[2];

				break;
			case 1000:
				kviList.clear();
				// The picker returns its entries as extras "info1", "info2" and so on. The loop
				// stops at the first missing key, so the numbering must be contiguous.
				int i = 1;
				KeyValueFlagInfo kvi = new KeyValueFlagInfo();
				while (kvi != null) {
					kvi = (KeyValueFlagInfo) data.getSerializableExtra("info"
							+ (i++));
					if (kvi != null) {
						kviList.add(kvi.getKvi());
					}
				}
				String textKey = "";
				String textValue = "";
				for (KeyValueInfo info : kviList) {
					textKey += "," + info.getKey();
					textValue += "," + info.getValue();
				}
				// With no selections textKey is empty and substring(1) would throw, so both are
				// set to "," and end up as empty strings. With keys 3 and 7, textKey builds ",3,7"
				// and becomes "3,7".
				if (TextUtils.isEmpty(textKey)) {
					textKey = textValue = ",";
				}
				textKey = textKey.substring(1);
				textValue = textValue.substring(1);
				codeId = textKey;
				editTexts[3].setText(textValue);
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_set_back:
			finish();
			break;
		case R.id.company_group:
			intent = new Intent(CompanyManagerActivity.this, Activity_Group_list.class);
			startActivity(intent);
			break;
		case R.id.company_set_area:
			StaticInfo.isResgisterCity = false;
			intent = new Intent(CompanyManagerActivity.this,
					SelectCityActivity.class);
			startActivityForResult(intent, 1001);
			break;
		case R.id.company_set_industry:
			intent = new Intent(mContext, SelectIndustActivity.class);
			Bundle bundle = new Bundle();
			// Extras are numbered from 1 to match the keys that onActivityResult reads back.
			int i = 1;
			for (KeyValueInfo info : kviList) {
				bundle.putSerializable("info" + (i++), info);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 1000);
			break;
		case R.id.company_info_save:
			comName = URLEncoder.encode(editTexts[0].getText().toString());
			comAddress = URLEncoder.encode(editTexts[1].getText().toString());
			// If PlaceId has fewer than three parts, the exception is caught and areaId keeps its
			// earlier value, such as the server's city_id.
			try {
				areaId = StaticInfo.PlaceId.split(",")[2];
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The checks run in the order name, area, address, industry. The first failure shows a
			// toast and nothing is sent. An empty field stays empty after URL encoding, so the
			// length test still works.
			if (comName.length() > 0) {
				if (areaId != null && areaId.length() > 0) {
					if (comAddress.length() > 0) {
						// An industry id of "0" counts as no industry chosen.
						if (TextUtils.isEmpty(codeId) || codeId.equals("0")) {
							Toast.makeText(this, "请填写企业所属行业！",Toast.LENGTH_SHORT).show();
							return;
						}
						// A company id of "0" means none exists yet, so a create request is sent;
						// any other id sends an update.
						if (StaticInfo.CompanyId.equals("0")) {
							postCompany(comName, codeId, areaId, comAddress,
									true);
						} else {
							postCompany(comName, codeId, areaId, comAddress,
									false);
						}
					} else {
						Toast.makeText(this, "请填写街道地址！", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(this, "请选择企业所在地！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, "请填写企业法人全称！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	// 提交企业信息
	void postCompany(final String name, final String codeId,
			final String areaId, final String comAddress, final boolean isF) {
		// The session token and IMEI are read from preferences again on every save.
		token = Tools.getPre(this, "SessionId");
		imei = Tools.getPre(this, "IMEI");
		pBar.show(new Runnable() {
			@Override
			public void run() {
				// isF chooses the create or the update endpoint; both send the same query
				// parameters.
				if (isF) {
					strUrl = "http://203.0.113.1:88/loginuser/create_company?token="
							+ token + "&name=" + comName + "&industry_id="
							+ codeId + "&city_id=" + areaId + "&street="
							+ comAddress + "&imei=" + imei;
				} else {
					strUrl = "http://203.0.113.1:88/loginuser/update_company?token="
							+ token + "&name=" + comName + "&industry_id="
							+ codeId + "&city_id=" + areaId + "&street="
							+ comAddress + "&imei=" + imei;
				}
				result = HttpUtils.getNewResult(CompanyManagerActivity.this,
						strUrl);

				// Only a non-null reply is passed on. handler reads it from the result field, not
				// from the message.
				if (result != null) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		});
	}

	class ComInfoTask extends AsyncTask<Integer, Object, String> {

		@Override
		protected String doInBackground(Integer... flag) {
			String strResult = null;
			// Without a company id no request is made, and the null result only hides loadBar.
			if (StaticInfo.CompanyId != null) {
				token = Tools.getPre(CompanyManagerActivity.this, "SessionId");
				imei = Tools.getPre(CompanyManagerActivity.this, "IMEI");
				String strUrl = "http://203.0.113.1:88/loginuser/company?company_id="
						+ StaticInfo.CompanyId
						+ "&imei=" + imei + "&token=" + token;
				strResult = HttpUtils.getNewResult(
						CompanyManagerActivity.this, strUrl);
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A reply of two characters or fewer, such as "{}", is treated as no data.
			if (result != null && result.length() > 2) {
				loadBar.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(result);
					editTexts[0].setText(jsonObject.getString("name"));
					editTexts[1].setText(jsonObject.getString("street"));
					editTexts[2].setText(jsonObject.getString("region"));
					areaId = jsonObject.getString("city_id");
					codeId = jsonObject.getString("industry_id");
					codeName = jsonObject.getString("industry_name");
					editTexts[3].setText(codeName);
					// industry_id and industry_name are parallel comma-separated lists. The i-th
					// id is paired with the i-th name to rebuild kviList, so the picker opens with
					// these industries already selected.
					String[] codeIdArray = codeId.split(",");
					String[] codeNameArray = codeName.split(",");
					for (int i = 0; i < codeIdArray.length; i++) {
						kviList.add(new KeyValueInfo(codeIdArray[i],
								codeNameArray[i]));
					}
					// A non-editable record locks every field and the save button and clears
					// isBoss. An editable record still locks the name, so the name stays fixed
					// once the company exists.
					if (!jsonObject.getBoolean("editable")) {
						StaticInfo.isBoss = false;
						for (int i = 0; i < editTexts.length; i++) {
							editTexts[i].setEnabled(false);
							editTexts[i].setClickable(false);
							editTexts[i].setFocusable(false);
							editTexts[i].setFocusableInTouchMode(false);
						}
						buttons[1].setEnabled(false);
					}else{
						editTexts[0].setEnabled(false);
						editTexts[0].setFocusable(false);
					}
					// The member list is kept in StaticInfo.groupList as a raw string.
					StaticInfo.groupList = jsonObject.getString("members");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				loadBar.setVisibility(View.GONE);
			}
		}

	}
}
