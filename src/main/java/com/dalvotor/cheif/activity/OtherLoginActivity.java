/*
 * Offers a full-screen choice between logging in again with the stored credentials and giving up.
 * Retry builds a login URL from the stored user name, password and IMEI, then fetches it inside
 * pBar.show. The handler then stores the new token, resets the StaticInfo login flags, loads the
 * profile and clears cached list data before opening HomeActivity. Cancel goes through the same
 * handler with code 2, which wipes the stored password and session and also opens HomeActivity.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.views.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginActivity extends Activity implements OnClickListener {
	private Context mContext;
	Button login,cancle;
	ProgressBar pBar;
	String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window flags and requestWindowFeature are set before setContentView, because requesting
		// a feature after content has been added throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The handler and UserInfoTask use this as their Context for preferences, toasts and
		// intents.
		mContext =this;
		setContentView(R.layout.other_login);
		pBar = new ProgressBar(this, handler);
		login=(Button) findViewById(R.id.other_login_again);
		cancle=(Button) findViewById(R.id.other_login_cancle);
		login.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.other_login_cancle:
			toCancle();
			break;
		case R.id.other_login_again:
			toLogin();
			break;
		default:
			break;
		}
	}
	
	/**
	 * toLogin only sends code 1, and only when a response exists; toCancle only sends code 2.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					pBar.dismiss();
					break;
				case 1:
					pBar.dismiss();
					try {
						// Unlike a non-zero error, malformed JSON also reaches the failure toast,
						// through the catch block.
						JSONObject jsonObject = new JSONObject(result);
						int error = jsonObject.getInt("error");
						
						if (error == 0) {
							StaticInfo.isSplash=false;
							StaticInfo.OTHER_LOGIN=false;
							StaticInfo.isSplashOtherLogin=false;
							// The token must be stored before UserInfoTask starts, because its
							// doInBackground reads SessionId back from preferences.
							Tools.setPre(mContext, "SessionId", jsonObject.getString("token"));
							new UserInfoTask().execute();// 并入的新版界面用同一会话
							// The cached book-list and policy-count entries are cleared by writing
							// null before HomeActivity opens under the new session.
							Tools.setPre(mContext, "BookListData",null);
							Tools.setPre(mContext,"BookListDataKeyword",null);
							Tools.setPre(mContext, "AllPolicyCounts",null);
							Tools.setPre(mContext, "PolicyCountsLevel",null);
							Tools.setPre(mContext,"PolicyCountsKeyword",null);
							Toast.makeText(mContext, "登录成功！", Toast.LENGTH_SHORT).show();
							startActivity(new Intent(mContext,
									HomeActivity.class));
							finish();
						} else {
							Toast.makeText(mContext, "登录失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "登录失败！", Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					// The stored password and session token are blanked with empty strings;
					// UserName and IMEI are kept.
					Tools.setPre(mContext, "UserPsw", "");
					Tools.setPre(mContext, "SessionId", "");
					pBar.dismiss();
					startActivity(new Intent(mContext,
							HomeActivity.class));
					finish();
					break;
				}
			}
		}
	};

	
	void toLogin(){
		pBar.show(new Runnable() {
			@Override
			public void run() {
				// User name and password go through Uri.encode, so reserved characters survive the
				// query string; IMEI is appended as stored.
				String strUrl ="http://203.0.113.10:88/user/login?user="
						+ Uri.encode(Tools.getPre(OtherLoginActivity.this,
								"UserName")) + "&passwd="
						+ Uri.encode(Tools.getPre(OtherLoginActivity.this,
								"UserPsw")) + "&imei="+Tools.getPre(OtherLoginActivity.this, "IMEI");
				result = HttpUtils.getNewResult(OtherLoginActivity.this,
						strUrl);
				if (result != null) {
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			}	 	
		});
	}
	/**
	 * Fetches the profile with the freshly saved token and hands credentials, token and the raw
	 * response, which may be null, to the application's saveLogin.
	 */
	class UserInfoTask extends AsyncTask<Integer, Object, String> {
		@Override
		protected String doInBackground(Integer... params) {
			return HttpUtils.getNewResult(mContext, "http://203.0.113.10:88/loginuser/profile?token="
					+ Tools.getPre(mContext, "SessionId") + "&imei=" + Tools.getPre(mContext, "IMEI"));
		}

		@Override
		protected void onPostExecute(String result) {
			com.elsavo.android.BaseApplication.getInstance().saveLogin(Tools.getPre(mContext, "UserName"),
					Tools.getPre(mContext, "UserPsw"), Tools.getPre(mContext, "SessionId"), result);
		}
	}

	/**
	 * The Runnable only posts code 2; the clean-up and navigation happen on the handler.
	 */
	void toCancle(){
		pBar.show(new Runnable() {
			@Override
			public void run() {
				Message m = new Message();
				m.what = 2;
				handler.sendMessage(m);
			}	 	
		});	
	}
}
