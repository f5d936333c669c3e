/*
 * Lets the user fill in or edit a personal profile (name, phone, sex, job and an optional invite
 * code) and post it to a profile-update endpoint. initUI branches on the "isPersonal" preference.
 * A first-time user gets a blank form and a one-off invite lookup, while a returning user gets the
 * form filled by UserInfoTask. Network replies come back through AsyncTask callbacks or through
 * the shared result field and the handler, whose message 1 decides whether to close the screen or
 * chain further tasks. Static flags and StaticInfo values carry state between this screen and
 * others.
 */
package com.dalvotor.cheif.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.KeyValueInfo;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.OnRvcListener;
import com.dalvotor.cheif.utils.Tools;
import com.elsavo.android.activity.JobTypeActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonSetActivity extends Activity implements View.OnClickListener {
	EditText name,phone,intviewer;
	TextView bottomText,intviewerTitle;
	/**
	 * Parallel to buttonIds by index: 0 back, 1 save, 2 company chooser, 3 bottom-dialog OK.
	 * initUI hides index 2 for first-time users.
	 */
	Button[] buttons = new Button[4];
	RelativeLayout layout;
	EditText profession;
	String result;
	int[]buttonIds = {R.id.personal_set_back,R.id.personal_set_save,
			R.id.personal_set_company,R.id.dialog_toast_ok};
	/**
	 * sex uses 2 for the male radio button and 1 for the other. It starts at 2 because nothing is
	 * checked until the listener or UserInfoTask sets it.
	 */
	int sex = 2,jobCode = 0;
	RadioGroup radioGroup;
	RadioButton man,woman;
	private ArrayAdapter<String> adapter;
	List<KeyValueInfo> companyList = new ArrayList<KeyValueInfo>();
	/**
	 * Holds the last profile-update URL built in postPersonInfos, or null if none was built yet.
	 * choseTab forwards it to AddCompanyActivity.
	 */
	String strUrl;
	private Context self;
	static boolean isCreatCompany;
    private com.dalvotor.cheif.views.ProgressBar pBar;
	private OnRvcListener onRvcListener;
	private ChiefPolicyDB db ;
    String token ,imei,url,userName,userPsw,userInfo;
    ProgressBar loadBar;
    String intViewer,intViewcode;
    /**
     * True for a first-time profile setup. initUI sets it, and handler message 1 reads it to
     * choose between the chained follow-up tasks and an immediate finish.
     */
    static boolean isFrist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_personal_settings);
    	self = PersonSetActivity.this;
    	initUI();
 	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Job name and code are re-read from StaticInfo each time the screen returns, so values
		// written there while another screen was on top (or by UserInfoTask) replace the form's
		// current job.
		profession.setText(StaticInfo.JOB);
		jobCode = StaticInfo.JOBCODE;
	}
	@Override
	protected void onResume() {
		super.onResume();
		profession.setText(StaticInfo.JOB);
		jobCode = StaticInfo.JOBCODE;
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null)
				return;
			super.handleMessage(msg);
				// Message 1 is sent after postPersonInfos stores the server reply in result.
				// Message 0 follows getCompanyList, and message 2 follows UserInfoTask.
				switch (msg.what) {
				case 0:
					onRvcListener.callBack(0, null, null);
					pBar.dismiss();
					break;
				case 1:
					try {
						// A reply that is not an object with an integer "error" field only prints
						// the stack trace here.
						int error = new JSONObject(result).getInt("error");
						if (error == 0) {
							// Marks the profile as set, so later openings take the UserInfoTask
							// branch in initUI.
							Tools.setPre(PersonSetActivity.this, "isPersonal", "1");
							if (isFrist) {
								android.widget.Toast.makeText(PersonSetActivity.this, "\u8bbe\u7f6e\u6210\u529f\uff01",
										Toast.LENGTH_SHORT).show();
								StaticInfo.isFristAddCompany = true;
								// The first-time path does not finish here. UserInfos dismisses
								// the progress dialog and finishes once the unread count arrives,
								// while UserInfoTaskForIntiView stores the invite fields.
								new UserInfos().execute();
								new UserInfoTaskForIntiView().execute();
								} else {
								pBar.dismiss();
								android.widget.Toast.makeText(PersonSetActivity.this, "\u4fee\u6539\u6210\u529f\uff01",
										Toast.LENGTH_SHORT).show();
								PersonSetActivity.this.finish();
							}
						} else {
							pBar.dismiss();
							android.widget.Toast.makeText(PersonSetActivity.this,
									"\u8bbe\u7f6e\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u4fe1\u606f", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
						if (TextUtils.isEmpty(StaticInfo.CompanyId)) {
						}
					break;
			}
		}
	};
	
	void initUI(){
		db = ChiefPolicyDB.getInstance(self);
		token = Tools.getPre(this , "SessionId");
		imei = Tools.getPre(this , "IMEI");
		pBar = new com.dalvotor.cheif.views.ProgressBar(this, handler);
		
		name = (EditText) findViewById(R.id.personal_set_name);
		phone = (EditText)findViewById(R.id.personal_set_phone);
		profession =(EditText) findViewById(R.id.personal_profession_chose);
		intviewer =(EditText) findViewById(R.id.personal_profession_intview);
		loadBar =(ProgressBar) findViewById(R.id.personl_pbar);
		layout = (RelativeLayout) findViewById(R.id.person_bottom_layout);
		radioGroup = (RadioGroup) findViewById(R.id.personal_set_group);
		man = (RadioButton) findViewById(R.id.personal_set_man);
		woman = (RadioButton) findViewById(R.id.personal_set_woman);
		bottomText = (TextView) findViewById(R.id.dialog_toast_text);
		intviewerTitle = (TextView) findViewById(R.id.personal_profession_intview_text);
		
				for (int i = 0;i < buttons.length;i++){
					buttons[i] = (Button) findViewById(buttonIds[i]);
					buttons[i].setOnClickListener(this);
				}
		// A stored "isPersonal" ending in "0" means no profile has been saved yet. Handler message
		// 1 writes "1" after a successful save.
		if (Tools.getPre(this,"isPersonal").endsWith("0")) {
			buttons[2].setVisibility(View.GONE);
			if (Tools.getPre(this,"UserName") != null)phone.setText(Tools.getPre(this,"UserName"));
			// UserIsFrist is reset to "0" before the lookup starts, so the invite lookup runs only
			// once per account even if this screen is opened again.
			if(Tools.getPre(this,"UserIsFrist").endsWith("1")) {
				Tools.setPre(this,"UserIsFrist", "0");
				new Intviewer().execute();
			}
			isFrist = true;
			// A stored inviter of "0" or of three characters or fewer leaves the invite-code field
			// editable. A longer one is shown and locked.
			if (Tools.getPre(self,"intViewer").equals("0") || Tools.getPre(self,"intViewer").length() <= 3) {
				intviewerTitle.setText("\u9080  \u8bf7  \u7801\uff1a");
				intviewer.setHint("\u4e0d\u77e5\u53ef\u4e0d\u586b");
				intviewer.setEnabled(true);
			}else {
				intviewer.setText(Tools.getPre(self,"intViewer"));
				intviewer.setEnabled(false);
			}
		} else {
			loadBar.setVisibility(View.VISIBLE);
			isFrist = false;
			new UserInfoTask().execute();
		}
		profession.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.personal_set_man) {
					sex = 2;
				} else {sex = 1;}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_set_back:finish();
			break;
		case R.id.personal_set_company:
			choseTab();break;
		case R.id.personal_profession_chose:
			Intent intent = new Intent(this,JobTypeActivity.class);
        	startActivity(intent);
			break;
		case R.id.personal_set_save:
			// Encoding happens before validation, but digits pass through URLEncoder unchanged, so
			// a valid number still matches isMobileNO. An empty name stays empty after encoding.
			String userName = URLEncoder.encode(name.getText().toString());
			String userPhone = URLEncoder.encode(phone.getText().toString());
			// The company id is always sent empty from this form.
			String userCompanyId = "";
			String sexName;
			if (sex == 1){sexName = URLEncoder.encode("\u5973");}else {sexName = URLEncoder.encode("\u7537");}
			if (TextUtils.isEmpty(userName)) {
				Toast.makeText(this,"\u8bf7\u586b\u5199\u60a8\u7684\u59d3\u540d!",Toast.LENGTH_SHORT).show();
				break;
			} else {
				// Phone is optional: an empty field skips the format check and is posted as an
				// empty value.
				if (userPhone.length() > 0) {
				if (!isMobileNO(userPhone)) {
					Toast.makeText(this,"\u8bf7\u8f93\u5165\u6709\u6548\u768411\u4f4d\u624b\u673a\u53f7\u7801!",Toast.LENGTH_SHORT).show();
					break;
				}
				}
				postPersonInfos(userName, userPhone,sexName,jobCode+"",userCompanyId);
			}
			break;
		case R.id.dialog_toast_ok:
			layout.setVisibility(View.GONE);break;
		}
	}
	
	/**
	 * 提交个人信息
	 * @param name
	 * @param phone
	 * @param sex
	 * @param profession
	 * @param companyId
	 */
	void postPersonInfos(String name,String phone,String sex,String profession,String companyId) {
		token = Tools.getPre(this , "SessionId");
		imei = Tools.getPre(this , "IMEI");
		// A locked field holds the inviter's display name rather than a code, so the stored
		// "intViewcode" preference is sent instead.
		if (intviewer.isEnabled()) {
			intViewcode = intviewer.getText().toString();
		}else {intViewcode = Tools.getPre(this,"intViewcode");}
		String ownCode =Tools.getPre(this,"invite_code");
		if (intViewcode.length() > 0){
		 // Posting is refused when the code equals the user's own "invite_code" preference. An
		 // empty code skips this check and goes to the else branch.
		 if (!intViewcode.equals(ownCode)){
			 pBar.show(new Runnable() {
					@Override
					public void run() {
						// token and imei go into the query raw. The other values arrive already
						// encoded from onClick, and only the invite code is encoded here.
						strUrl = "http://203.0.113.10:88/loginuser/update_profile?token="
								+token+"&imei="+imei+"&realname="+ name
								+ "&mobile="+phone+"&sex="+sex+"&job_id="
								+ profession + "&company_id=" + companyId + "&code=" + URLEncoder.encode(intViewcode);
						result = HttpUtils.getNewResult(PersonSetActivity.this, strUrl);
						System.out.println("------>>>postUser-1->" +result);
						// On a null reply no message is sent, so handler message 1 is not reached.
						if (result != null) {
							handler.sendEmptyMessage(1);
						}
					}
				});
		 }else {
			 Toast.makeText(this, "\u62b1\u6b49\uff01\u4e0d\u80fd\u586b\u5199\u81ea\u5df1\u7684\u9080\u8bf7\u7801\u3002", Toast.LENGTH_SHORT).show();
		 }
			}else {
				pBar.show(new Runnable() {
					@Override
					public void run() {
						strUrl = "http://203.0.113.10:88/loginuser/update_profile?token="
								+token+"&imei="+imei+"&realname="+ name
								+ "&mobile="+phone+"&sex="+sex+"&job_id="
								+ profession + "&company_id=" + companyId + "&code=" + URLEncoder.encode(intViewcode);
						result = HttpUtils.getNewResult(PersonSetActivity.this, strUrl);
						System.out.println("------>>>postUser-2->" +result);
						if (result != null) {
							handler.sendEmptyMessage(1);
						}
					}
				});
			}
	}
	
	boolean isPhone(String mobiles) {
		// Example: "13812345678" matches, since 13 then any digit and eight more digits.
		// "15412345678" fails because 154 is excluded.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");  
        Matcher m = p.matcher(mobiles);  
		return m.matches();
	}

    private void getCompanyList(final List<KeyValueInfo> companyList) {
    	pBar.show(new Runnable() {
			@Override
			public void run() {
				String strUrl = "http://203.0.113.10:88/info/companys";
				String result = HttpUtils.getNewResult(self, strUrl);
				// The list is cleared before the reply is checked, so a null reply leaves it
				// empty. A reply that is not a JSON array parses as an empty array.
				companyList.clear();
				if (result != null) {
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(result);
					} catch (JSONException e) {
						jsonArray = new JSONArray();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						KeyValueInfo kvi = new KeyValueInfo();
						JSONObject jsonObject;
						try {
							jsonObject = jsonArray.getJSONObject(i);
							kvi.setKey(jsonObject.getString("id"));
							kvi.setValue(jsonObject.getString("name"));
							companyList.add(kvi);
						} catch (JSONException e) {
							Log.w("JSONException", e.toString());
							// Entries missing "id" or "name" are skipped, and the rest are still
							// stored.
							continue;
						}
					}
					// Every cached company row except id 0 is dropped, then the fresh list is
					// written. A null reply leaves the table untouched and sends no message 0.
					db.delete(ChiefPolicyDB.CompanyTable, "id != 0",	null);
					for (KeyValueInfo kvi : companyList) {
						ContentValues values = new ContentValues();
						values.put("id", kvi.getKey());
						values.put("name", kvi.getValue());
						db.insert(ChiefPolicyDB.CompanyTable, values);
					}
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
    
	//创建/加入港口选择
	void choseTab(){
		final Dialog dialog = new Dialog(this, R.style.dialog_style1);
		View view = LayoutInflater.from(this).inflate(
				R.layout.company_chose_dialog, null);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialog.setContentView(view);
		// The dialog closes on an outside touch. Each button below starts its screen and then
		// cancels the dialog.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button creat = (Button) view.findViewById(R.id.company_dialog_creat);
		Button add = (Button) view.findViewById(R.id.company_dialog_add);
		creat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PersonSetActivity.this,CompanyManagerActivity.class);
				startActivity(intent);
				dialog.cancel();
			}
		});
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PersonSetActivity.this,AddCompanyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", strUrl);
				intent.putExtras(bundle);
				startActivity(intent);
				dialog.cancel();
			}
		});
	}

	public boolean isMobileNO(String mobiles) {
	   // The class [^4,\D] accepts any digit except 4, so 15x passes for every x but 4. Example:
	   // "19912345678" matches via 1[346789][0-9]. "12012345678" fails because no branch starts
	   // with 12.
	   Pattern p = Pattern.compile("^((1[346789][0-9])|(15[^4,\\D]))\\d{8}$");  
	   Matcher m = p.matcher(mobiles);  
	   return m.matches();  
	}
	
	class Intviewer extends AsyncTask<Integer, Object, String> {
		protected String doInBackground(Integer... params) {
			// The code is read from preferences rather than from the field, since on first entry
			// the field is still empty.
			String intviewer = Tools.getPre(PersonSetActivity.this, "intViewcode");
			String  strUrl = "http://203.0.113.10:88/loginuser/invite_code?token="
					+ token +"&code="+intviewer+"&imei="+imei;
					System.out.println("----intviewer->>>>"+intviewer);
			// Uses getShortData, unlike the other requests here, which go through getNewResult.
			return HttpUtils.getShortData(PersonSetActivity.this, strUrl);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				System.out.println("----->>" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int i = jsonObject.getInt("error");
					if (i == 0) {
						// On success the returned realname replaces the field's content, is locked
						// in, and is saved as "intViewer". initUI reads that preference on later
						// openings.
						intViewer = jsonObject.getString("realname");
						intviewer.setEnabled(false);
						intviewer.setText(intViewer);
						Tools.setPre(PersonSetActivity.this, "intViewer", intViewer);
						//首次的跳出对话框
						layout.setVisibility(View.VISIBLE);
						// A non-empty name not ending in "0" counts as a real inviter and is built
						// into the bottom message. Otherwise the field is reopened for a typed
						// code and the message omits an inviter.
						if (intViewer.length() > 0 && !intViewer.endsWith("0")) {
							intviewerTitle.setText("\u9080  \u8bf7  \u4eba\uff1a");
							bottomText.setText("\u606d\u559c\u60a8\u6210\u529f\u6ce8\u518c\u9996\u5e2d\u653f\u7b56\u5b98\uff0c\u60a8\u7684\u8d26\u53f7\u662f\uff1a"
									+ Tools.getPre(PersonSetActivity.this, "UserName") +
									",\u6240\u53d7"+intViewer+"\u9080\u8bf7\uff0c\u66f4\u591a\u4fe1\u606f\u8bf7\u67e5\u770b\u60a8\u7684\u79c1\u4fe1\u3002");
						}else {
							intviewerTitle.setText("\u9080  \u8bf7  \u7801\uff1a");
							intviewer.setHint("\u4e0d\u77e5\u53ef\u4e0d\u586b");
							intviewer.setEnabled(true);
							bottomText.setText("\u606d\u559c\u60a8\u6210\u529f\u6ce8\u518c\u9996\u5e2d\u653f\u7b56\u5b98\uff0c\u60a8\u7684\u8d26\u53f7\u662f\uff1a"
									+ Tools.getPre(PersonSetActivity.this, "UserName") + "\uff0c\u66f4\u591a\u4fe1\u606f\u8bf7\u67e5\u770b\u60a8\u7684\u79c1\u4fe1\u3002");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	class UserInfoTask extends AsyncTask<Integer, Object, String> {
		protected String doInBackground(Integer... params) {
			// Session values are re-read from preferences in case they changed since initUI.
			token = Tools.getPre(PersonSetActivity.this , "SessionId");
			imei = Tools.getPre(PersonSetActivity.this , "IMEI");
			String  strUrl = "http://203.0.113.10:88/loginuser/profile?token="
					+ token +"&imei="+imei;
					System.out.println("\u83b7\u53d6\u4e2a\u4eba\u4fe1\u606f--->:");
			return HttpUtils.getNewResult(PersonSetActivity.this, strUrl);
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					loadBar.setVisibility(View.GONE);
					JSONObject jsonObject = new JSONObject(result);
					name.setText(jsonObject.getString("realname"));
					phone.setText(jsonObject.getString("mobile"));
					// A JSON null comes back from getString as the text "null", so an unset job
					// leaves the current job untouched.
					if (!jsonObject.getString("job_name").equals("null")) {
						StaticInfo.JOB = jsonObject.getString("job_name");
						StaticInfo.JOBCODE =jsonObject.getInt("job_id");
						profession.setText(jsonObject.getString("job_name"));
					}
					// A non-empty inviter other than "0" is shown and locked. Otherwise the user
					// may still type a code.
					if (!jsonObject.getString("inviter").equals("0") && jsonObject.getString("inviter").length() > 0) {
						Tools.setPre(self,"inviter", jsonObject.getString("inviter"));
						intviewer.setText(jsonObject.getString("inviter"));
						intviewer.setEnabled(false);
					}else {
						intviewerTitle.setText("\u9080  \u8bf7  \u7801\uff1a");
						intviewer.setHint("\u4e0d\u77e5\u53ef\u4e0d\u586b");
						intviewer.setEnabled(true);
					}
					// The server's sex string is compared with the same value onClick sends for
					// sex 1, and anything else selects the male button.
					if(jsonObject.getString("sex").endsWith("\u5973")) {
						woman.setChecked(true);
						sex = 1;
					}else {
						man.setChecked(true);
						sex = 2;
					}
					jobCode = jsonObject.getInt("job_id");
					StaticInfo.CompanyId = jsonObject.getString("company_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Sent even when the reply is null, so handler message 2 always follows this task.
			handler.sendEmptyMessage(2);
		}
	}
	
	class UserInfoTaskForIntiView extends AsyncTask<Integer, Object, String> {
		protected String doInBackground(Integer... params) {
			// Only the token is refreshed here. imei is whatever the field already holds.
			token = Tools.getPre(PersonSetActivity.this , "SessionId");
			String  strUrl = "http://203.0.113.10:88/loginuser/profile?token="
					+ token +"&imei="+imei;
			return HttpUtils.getNewResult(PersonSetActivity.this, strUrl);
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
						// The full profile JSON is saved with the stored user name, password and
						// token.
						com.elsavo.android.BaseApplication.getInstance().saveLogin(Tools.getPre(self, "UserName"),
								Tools.getPre(self, "UserPsw"), token, result);// 并入的新版界面用同一会话
						// These preferences feed later checks: "invite_code" is the value
						// postPersonInfos refuses as the user's own code.
						Tools.setPre(self, "invite_code", jsonObject.getString("invite_code"));
						Tools.setPre(self, "inviter", jsonObject.getString("inviter"));
						Tools.setPre(self, "invite_url", jsonObject.getString("invite_url"));
						Tools.setPre(self, "invite_count", jsonObject.getString("invite_count"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	class UserInfos extends AsyncTask<Integer, Object, String> {
		protected String doInBackground(Integer... params) {
			String  strUrl = "http://203.0.113.10:88/message/count?token="
					+ token +"&imei="+imei;
			return HttpUtils.getNewResult(PersonSetActivity.this, strUrl);
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// The unread count goes to StaticInfo.infos. The screen finishes whether
						// or not parsing succeeds, but only when a reply arrived.
						StaticInfo.infos = jsonObject.getInt("unread");
						pBar.dismiss();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
						finish();
					}
					pBar.dismiss();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

}
