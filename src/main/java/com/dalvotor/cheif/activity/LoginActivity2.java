/*
 * Runs a screen that logs a user in with a phone number and password, or registers a number by
 * checking it with the server and confirming an SMS code. Clicks in onClick check the input and
 * hand a request to pBar.show. The request runnable stores the response in the shared result field
 * and posts a Message whose what code picks the branch in handler. A successful login starts a
 * chain of AsyncTasks, each launching the next from onPostExecute, that load the profile, unread
 * count, subscription totals and view log into preferences before the screen closes. The countdown
 * for resending a code runs on timer, ticking handler once a second while time counts down from
 * 60.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.models.BookInfo;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.utils.Utils;
import com.dalvotor.cheif.views.ProgressBar;
import com.elsavo.android.activity.ChangePswActivity;

import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity2 extends Activity implements View.OnClickListener {
	TextView getPsw, changePsw, agree_authenticate_web, login_title, mobileTitle;
	/**
	 * mobile holds the device's own number from getMoible, or is empty. Every request overwrites
	 * result and strUrl, and handler reads result back, so only the latest response is parsed.
	 */
	String mobile = "",userMobiles, strUrl, result, token, imei, psw = "";
	JSONObject jsonObject;
	/**
	 * isGet is true when a device number was prefilled. isAgree starts true and follows the
	 * agreement checkbox, and it gates the get-code, resend and submit-code clicks.
	 */
	boolean isGet, isSend, isAgree = true;
	Timer timer;
	CheckBox checkBox;
	LinearLayout agreeBoxLayout;
	/**
	 * Button slots follow buttonIds: 0 back, 1 get code or register, 2 submit code, 3 resend, 4
	 * login, 5 switch to registration.
	 */
	Button[] buttons = new Button[6];
	int[] buttonIds = { R.id.login_back, R.id.get_psw, R.id.post_rester,R.id.userPsw_again, R.id.login_login,R.id.login_resgister};
	/**
	 * editTexts 0 and 1 are the login name and password, 2 is the registration number and 3 is the
	 * SMS code. layouts 0 to 2 are the login, registration and code-entry panels.
	 */
	EditText[] editTexts = new EditText[4];
	int[] editIds = { R.id.login_name, R.id.login_psw,R.id.userMobile, R.id.userPsw };
	RelativeLayout[] layouts = new RelativeLayout[3];
	int[] layoutIds = { R.id.login_login_layout,R.id.login_register_layout,R.id.psw_layout };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_login);
		// self is set before initView so the AsyncTasks that read preferences through it have a
		// context.
		self = this;
		initView();
	}

	ProgressBar pBar;

	void initView() {
		timer = new Timer();
		getPsw = (TextView) findViewById(R.id.login_get_password);
		changePsw = (TextView) findViewById(R.id.login_change_password);
		login_title = (TextView) findViewById(R.id.login_title);
		mobileTitle = (TextView) findViewById(R.id.userMobileTitle);
		agree_authenticate_web = (TextView) findViewById(R.id.agree_authenticate_web);
		// getImei saves the IMEI preference that the login click reads back later. getMoible runs
		// after mobileTitle is found because it shows or hides that view.
		getImei();
		getMoible();
		pBar = new ProgressBar(this, handler);
		agreeBoxLayout = (LinearLayout) findViewById(R.id.login_authenticate_layout);
		agree_authenticate_web.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.agree_authenticate);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					isAgree = true;
				} else {
					isAgree = false;
				}
			}
		});
	
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = (Button) findViewById(buttonIds[i]);
			buttons[i].setOnClickListener(this);
		}
		for (int i = 0; i < editTexts.length; i++) {
			editTexts[i] = (EditText) findViewById(editIds[i]);
		}
		for (int i = 0; i < layouts.length; i++) {
			layouts[i] = (RelativeLayout) findViewById(layoutIds[i]);
		}
		// When the device reports its own number, that number is prefilled and button 1 offers
		// registration, since this number takes the no-SMS path in onClick.
		if (mobile.length()>0) {
			editTexts[2].setText(mobile);
			isGet = true;
			buttons[1].setText("注册");
			
		} else {
			isGet = false;
		}
		editTexts[2].addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only a full 11-character entry switches the button. A match with the device
				// number offers direct registration, and any other number offers an SMS code.
				// Lengths 1 to 10 leave the last state as it is.
				if (editTexts[2].getText().length()==11) {
					if (editTexts[2].getText().toString().equals(mobile)) {
						buttons[1].setText("注册");
						mobileTitle.setVisibility(View.VISIBLE);
					}else {
						buttons[1].setText("短信收取验证码");
						mobileTitle.setVisibility(View.GONE);
					}
				}
				if (editTexts[2].getText().length()==0) {
					
					mobileTitle.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		getPsw.setOnClickListener(this);
		changePsw.setOnClickListener(this);
		// A UserName saved by an earlier login or registration takes priority over the device
		// number for the login field.
		if (Tools.getPre(this, "UserName") != null) {
			editTexts[0].setText(Tools.getPre(this, "UserName"));
		} else {
			editTexts[0].setText(mobile);
		}
	}

	private Context self;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_psw:
			// With the agreement unchecked this click does nothing. A number equal to the device's
			// own goes to getPsw(false), which checks it with isself=1 and is handled as message
			// 3. Any other valid number goes to getPsw(true), and message 1 opens the code panel.
			if (isAgree) {
				userMobiles = editTexts[2].getText().toString();
				if (userMobiles.length() > 0) {
					if (isMobileNO(userMobiles)) {
						if (userMobiles.equals(mobile)) {
							getPsw(false);
						} else {
							getPsw(true);
						}
					} else {
						Toast.makeText(this, "请输入11位有效手机号码", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(this, "输入手机号", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.login_back:
			// Back from the registration panel returns to the login panel instead of closing the
			// screen.
			if (layouts[1].isShown()) {
				login_title.setText("登录");
				buttons[5].setVisibility(View.VISIBLE);
				layouts[0].setVisibility(View.VISIBLE);
				layouts[1].setVisibility(View.GONE);
			} else {
				finish();
			}
			break;
		case R.id.login_get_password:
			Intent intent = new Intent(this, GetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_resgister:
			login_title.setText("注册");
			buttons[5].setVisibility(View.GONE);
			layouts[0].setVisibility(View.GONE);
			layouts[1].setVisibility(View.VISIBLE);
			break;
		case R.id.login_login:
			
			String	iMei=Tools.getPre(this, "IMEI");
			String name = editTexts[0].getText().toString();
			String psw = editTexts[1].getText().toString();
			// The name must be 11 characters and pass isMobileNO, and the password must be at
			// least 6 characters. The name is saved as the mobile preference before the request
			// goes out.
			if (name.length() == 11&&isMobileNO(name)) {
				if (psw.length()>=6) {
					Tools.setPre(this, "mobile", name);
					login(name,psw,iMei);
				}else {
					Toast.makeText(this, "密码输入错误！", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this, "请输入11位有效手机号码！", Toast.LENGTH_SHORT).show();
			}
			
			
			break;
		case R.id.login_change_password:
			Intent intent2=new Intent(this,ChangePswActivity.class);
			startActivity(intent2);
			break;
		case R.id.userPsw_again:
			// Resend works only after time has counted down to 0, which handler case 2 reaches
			// after sixty ticks.
			if (isAgree&&time==0) {
				userMobiles = editTexts[2].getText().toString();
				if (userMobiles.length() > 0) {
					if (isMobileNO(userMobiles)) {
						if (userMobiles.equals(mobile)) {
							getPswAgain(false);
						} else {
							getPswAgain(true);
						}
					} else {
						Toast.makeText(this, "请输入11位有效手机号码", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(this, "输入手机号", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.agree_authenticate_web:
			Intent authIntent = new Intent(this, AuthenticateActivity.class);
			startActivity(authIntent);
			break;
		case R.id.post_rester:
			if (isAgree) {
				// The code is kept in the psw field, which is separate from the local psw in the
				// login branch. It is sent only when it is exactly 6 characters after trimming.
				this.psw=editTexts[3].getText().toString().trim();
				if (this.psw.length()==6) {
					postUserInfo(editTexts[2].getText().toString(), this.psw);
				}else{
					Toast.makeText(this, "请输入6位短信验证码！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the password is URL-encoded; the user name and IMEI go into the query as given. A null
	 * response sends no message, so handler never sees that attempt.
	 */
	void login(final String userName,final String userPsw,final String iMei){
		pBar.show(new Runnable() {
			
			@Override
			public void run() {
				LoginActivity2.this.strUrl = "http://203.0.113.10:88/"
						+ "user/login?user="
						+ userName + "&"
						+ "passwd=" + URLEncoder.encode(userPsw) + "&" + "imei="
						+ iMei;
				LoginActivity2.this.result = HttpUtils
						.getNewResult(LoginActivity2.this, strUrl);
				if (LoginActivity2.this.result != null) {
					message = new Message();
					message.what = 6;
					handler.sendMessage(message);
				}
			}
		});
		
	}
	
	/**
	 * Sends the number and SMS code for validation. Handler case 0 opens PswActivity when error is
	 * 0.
	 */
	void postUserInfo(final String mobile,final String psw) {
		pBar.show(new Runnable() {
			
			@Override
			public void run() {
				LoginActivity2.this.strUrl = "http://203.0.113.10:88/"
						+ "user2/validate_code?mobile="
						+ mobile + "&"
						+ "code=" + psw;
				LoginActivity2.this.result = HttpUtils.getNewResult(LoginActivity2.this, strUrl);
				if (LoginActivity2.this.result != null) {
					message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		});
		
	}

	String left_day = "0";

	/**
	 * A +86 prefix is stripped, so "+8613812345678" becomes "13812345678". An empty or "0" value
	 * leaves mobile empty, and so does any exception, such as a null number failing on length() or
	 * a missing permission.
	 */
	void getMoible() {
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mobile = mTelephonyMgr.getLine1Number();
			if (mobile.length() == 0||"0".equals(mobile)) {
				mobile = "";
				mobileTitle.setVisibility(View.GONE);
			}else {
				mobile = mobile.replace("+86", "");
				mobileTitle.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mobile = "";
		}
	}

	Message message;

	/**
	 * Both branches call check_mobile and differ only in isself and the message code. With
	 * isMessage true, isself is 0 and time is reset to 60 for the countdown that case 1 starts.
	 */
	void getPsw(final boolean isMessage) {
		pBar.show(new Runnable() {
			
			@Override
			public void run() {
				if (isMessage) {
					time = 60;
					LoginActivity2.this.strUrl = "http://203.0.113.10:88/"
							+ "user/check_mobile?mobile="
							+ editTexts[2].getText().toString() + "&isself=0";
					LoginActivity2.this.result = HttpUtils.getNewResult(LoginActivity2.this,
							strUrl);
					if (LoginActivity2.this.result != null) {
						message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				} else {
					LoginActivity2.this.strUrl = "http://203.0.113.10:88/"
							+ "user/check_mobile?mobile="
							+ editTexts[2].getText().toString() + "&isself=1";
					LoginActivity2.this.result = HttpUtils.getNewResult(LoginActivity2.this,
							strUrl);
					if (LoginActivity2.this.result != null) {
						message = new Message();
						message.what = 3;
						handler.sendMessage(message);
					}
				}
			}
		});
		
	}

	/**
	 * With isMessage true and time at 0, time is reset to 60, and after a successful check a new
	 * TimerTask ticks handler every second. A nonzero time instead only posts message 5. With
	 * isMessage false the number is checked without isself and handled as case 3.
	 */
	void getPswAgain(final boolean isMessage) {
		if (isMessage) {
			if (time == 0) {
				
				time = 60;
				pBar.show(new Runnable() {
					
					@Override
					public void run() {
						LoginActivity2.this.strUrl = "http://203.0.113.10:88/"
								+ "user/check_mobile?mobile="
								+ editTexts[2].getText().toString() + "&isself=0";
						LoginActivity2.this.result = HttpUtils.getNewResult(LoginActivity2.this,
								strUrl);
						if (LoginActivity2.this.result != null) {
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									message = new Message();
									message.what = 2;
									handler.sendMessage(message);
								}
							}, 1000, 1000);
						}
					}
				});
				
			} else {
				time = 60;
				isSend = true;
				if (isSend) {
					message = new Message();
					message.what = 5;
					handler.sendMessage(message);
				}

			}
		} else {
			pBar.show(new Runnable() {

				@Override
				public void run() {

					LoginActivity2.this.strUrl = "http://203.0.113.10:88/"
							+ "user/check_mobile?mobile="
							+ editTexts[2].getText().toString();
					LoginActivity2.this.result = HttpUtils
							.getNewResult(LoginActivity2.this, strUrl);
					if (LoginActivity2.this.result != null) {
						message = new Message();
						message.what = 3;
						handler.sendMessage(message);
					}
				}
			});
		}
	}
	/**
	 * Request runnables and timer threads post here, so view changes happen on the thread that
	 * created handler. Each case reads the shared result field, which was written just before its
	 * message was sent.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					try {
						// Case 0 handles the code-validation answer: error 0 saves the number as
						// UserName and moves on to PswActivity.
						jsonObject = new JSONObject(result);
						int i = jsonObject.getInt("error");
						if (i == 0) {
							Tools.setPre(LoginActivity2.this, "UserName", editTexts[2].getText().toString());
							Intent intent=new Intent(LoginActivity2.this,PswActivity.class);
							startActivity(intent);
							finish();
						}else{
							pBar.dismiss();
							Toast.makeText(LoginActivity2.this,
									"验证失败，请重新验证！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					break;
				// Case 1 with error 0 opens the code panel, locks the number field, hides the
				// agreement row and starts timerTask ticking every second. Any other error keeps
				// the number as UserName so the user can log in with it.
				case 1:
					try {
						pBar.dismiss();
						jsonObject = new JSONObject(result);
						int i = jsonObject.getInt("error");
						if (i == 0) {
							layouts[2].setVisibility(View.VISIBLE);
							buttons[1].setVisibility(View.GONE);
							buttons[2].setVisibility(View.VISIBLE);
							editTexts[2].setEnabled(false);
							editTexts[2].setFocusable(false);
							timer.schedule(timerTask, 1000, 1000);
							agreeBoxLayout.setVisibility(View.GONE);
						}else {
							Toast.makeText(LoginActivity2.this,
									"抱歉，您的手机号已被注册，请直接登录!", Toast.LENGTH_SHORT)
									.show();
							Tools.setPre(LoginActivity2.this, "UserName", editTexts[2].getText().toString());
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					break;
				 // Case 2 is one countdown tick. With time starting at 60, the button shows 59
				 // after the first second, and so on down. The tick that finds time at 0 cancels
				 // timer and builds a new one, because a cancelled Timer accepts no further tasks,
				 // and then enables resend again.
				 case 2:
					pBar.dismiss();
					if (time == 0) {
						timer.cancel();// 连同重发时新建的计时任务一起停止
						timer = new Timer();

						buttons[3].setText("重发验证码");
						buttons[3].setEnabled(true);
					} else {
						buttons[3].setText("重发(" + (--time) + ")");
						buttons[3].setEnabled(false);
					}
					break;
				case 5:
					pBar.dismiss();
					editTexts[3].setEnabled(true);
					editTexts[2].setEnabled(false);
					break;
				// Case 3 answers the isself check: error 0 saves UserName and UserIsFrist and goes
				// straight to PswActivity without an SMS code.
				case 3:
					try {
						jsonObject = new JSONObject(LoginActivity2.this.result);
						int i = jsonObject.getInt("error");
						if (i == 0) {
							Tools.setPre(LoginActivity2.this, "UserName", editTexts[2].getText().toString());
							Tools.setPre(LoginActivity2.this, "UserIsFrist","1");
							Intent intent = new Intent(LoginActivity2.this,PswActivity.class);
							startActivity(intent);
							finish();
						}else {
							pBar.dismiss();
							Toast.makeText(LoginActivity2.this,"抱歉，您的手机号已被注册，请直接登录！",Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				
				// Case 6 is the login answer. Error 0 stores the token, name and password and
				// starts UserInfoTask, which leaves the progress bar up until the chain ends.
				// Error 1 means the number is not registered. Error 2 means a wrong password,
				// which clears the password field but keeps the name.
				case 6:
					try {
						StaticInfo.isSplash=false;
						StaticInfo.OTHER_LOGIN=false;
						jsonObject = new JSONObject(result);
						int i=jsonObject.getInt("error");
						if (i==0) {
							StaticInfo.isSplashOtherLogin=false;
							token = jsonObject.getString("token");
							Tools.setPre(LoginActivity2.this, "SessionId", token);
							Tools.setPre(LoginActivity2.this, "UserName", editTexts[0].getText().toString());
							Tools.setPre(LoginActivity2.this, "UserPsw", editTexts[1].getText().toString());
							new UserInfoTask().execute();
						}
						if (i == 1) {
							pBar.dismiss();
							Toast.makeText(LoginActivity2.this, "账号未注册，请检查输入是否正确！", Toast.LENGTH_SHORT)
									.show();
						}
						if (i == 2) {
							pBar.dismiss();
							Toast.makeText(LoginActivity2.this, "您输入的密码有误，请重新输入！", Toast.LENGTH_SHORT)
									.show();
							editTexts[1].setText("");
							editTexts[1].setHint("密码");
							Tools.setPre(LoginActivity2.this, "UserName", editTexts[0].getText().toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pBar.dismiss();
					}
					break;
				// Case 7 finishes the screen when error is 0 and otherwise shows a failure toast.
				case 7:
					pBar.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(result);
						int i = jsonObject.getInt("error");
						if (i == 0) {
							finish();
						} else {
							Toast.makeText(LoginActivity2.this, "注册登录失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}

		}

	};
	/**
	 * Counts down from 60; the resend click is allowed only at 0.
	 */
	int time = 60;
	/**
	 * Scheduled for the first countdown from case 1. Later countdowns from getPswAgain use new
	 * TimerTask instances.
	 */
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	};

	// Matches 11-digit numbers starting with 13x, 15x (except 154) or 18x
	public boolean isMobileNO(String mobiles) {
		// The first alternative takes 1, then 3, 4, 6, 7, 8 or 9, then any digit. The second takes
		// 15 followed by any digit but 4. Eight more digits follow, so only 11-digit strings
		// match. For example, 13812345678 matches, while 15412345678 fails both alternatives.
		Pattern p = Pattern
				.compile("^((1[346789][0-9])|(15[^4,\\D]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Any failure reading the device id is ignored, leaving imei unset and the IMEI preference
	 * unchanged.
	 */
	void getImei() {
		TelephonyManager telephonemanage = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			imei = telephonemanage.getDeviceId();
			Tools.setPre(this, "IMEI", imei);
		} catch (Exception e) {
		}
	}

	/**
	 * First link of the post-login chain. It fetches the profile with the saved token, copies its
	 * fields into preferences and StaticInfo, and always starts UserInfos afterwards.
	 */
	class UserInfoTask extends AsyncTask<Integer, Object, String> {

		@Override
		protected String doInBackground(Integer... params) {
			token = Tools.getPre(self, "SessionId");
			String strUrl = "http://203.0.113.10:88/" + "loginuser/profile?token="
					+ token + "&" + "imei=" + imei;
			return HttpUtils.getNewResult(LoginActivity2.this, strUrl);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The session is handed to BaseApplication before parsing, even when the profile
			// request returned null.
			com.elsavo.android.BaseApplication.getInstance().saveLogin(Tools.getPre(self, "UserName"),
					Tools.getPre(self, "UserPsw"), token, result);// 并入的新版界面用同一会话
			String data;
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					StaticInfo.CompanyId = jsonObject.getString("company_id");
					Tools.setPre(self, "sex", jsonObject.getString("sex"));
					Tools.setPre(self, "userId", "" + jsonObject.getInt("id"));
					Tools.setPre(self, "realname",
							"" + jsonObject.getString("realname"));
					left_day=jsonObject.getString("left_days");
					Tools.setPre(self, "invite_code",jsonObject.getString("invite_code"));
					Tools.setPre(self, "inviter",jsonObject.getString("inviter"));
					Tools.setPre(self, "invite_url",jsonObject.getString("invite_url"));
					Tools.setPre(self, "invite_count",jsonObject.getString("invite_count"));
					// isAuth is 1 when the auth field is non-empty, otherwise 0.
					if (!"".equals(jsonObject.getString("auth"))) {
						Tools.setPre(self, "isAuth", "1");
					}else {
						Tools.setPre(self, "isAuth", "0");
					}
					// For left_days from 1 to 15, isFristLogin is set to 1 only when the value
					// differs from the stored UserTime; a stored 11 followed by 10 flags once and
					// updates UserTime to 10. At 0, OverTime is 1. The first zero-day login, with
					// IsZero empty, flags isFristLogin and stores IsZero as 1, and later zero-day
					// logins clear the flag. Any other value clears the flag and is stored as
					// UserTime.
					if (Integer.parseInt(left_day)<16&&Integer.parseInt(left_day)>0) {
						Tools.setPre(self, "OverTime", "0");
						data=Tools.getPre(self, "UserTime");
						if (!left_day.equals(data)) {
							Tools.setPre(self, "isFristLogin", "1");
							Tools.setPre(self, "UserTime", left_day);
						}
					}else if (Integer.parseInt(left_day)==0) {
						Tools.setPre(self, "OverTime", "1");
						Tools.setPre(self, "UserTime", "0");
						if (Tools.getPre(self, "IsZero").length()>0) {
							Tools.setPre(self, "isFristLogin", "0");
							Tools.setPre(self, "IsZero","0");
						}else{
							Tools.setPre(self, "IsZero","1");
							Tools.setPre(self, "isFristLogin", "1");
						}
						
					}else{
						Tools.setPre(self, "OverTime", "0");
						Tools.setPre(self, "UserTime", left_day);
						Tools.setPre(self, "isFristLogin", "0");
					}
				} catch (JSONException e) {
					Log.e("SplashActivity", "个人信息加载失败");
					e.printStackTrace();
				}

			} else {
				Tools.setPre(self, "isPersonal", "0");
			}
			new UserInfos().execute();
			// isPersonal follows whether a realname has been saved, and UserInfos checks the same
			// realname to decide whether to continue.
			StaticInfo.UserInfo = Tools.getPre(self, "realname");
			if (StaticInfo.UserInfo.length() > 0) {
				Tools.setPre(self, "isPersonal", "1");
			} else {
				Tools.setPre(self, "isPersonal", "0");
			}
		}
	}

	/**
	 * Stores the unread count and continues to the subscription totals only when a realname is
	 * known. Otherwise it asks the user to complete their personal details and closes the screen.
	 */
	class UserInfos extends AsyncTask<Integer, Object, String> {

		@Override
		protected String doInBackground(Integer... params) {
			token = Tools.getPre(self, "SessionId");
			String strUrl = "http://203.0.113.10:88/" + "message/count?token=" + token
					+ "&" + "imei=" + imei;
			return HttpUtils.getNewResult(LoginActivity2.this, strUrl);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					StaticInfo.infos = jsonObject.getInt("unread");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (StaticInfo.UserInfo.length() > 0) {
				Tools.setPre(LoginActivity2.this, "UserTimes", left_day);
				new AllPolicyCountsForLevel().execute();
			} else {
				Toast.makeText(LoginActivity2.this, "欢迎使用首席政策管，请先完善个人信息！",
						Toast.LENGTH_LONG).show();
				finish();
			}
		}

	}

	/**
	 * Logs in with the registration number and the code held in psw. On error 0 it saves the
	 * session as a first-time user with isPersonal 0 and opens PersonSetActivity; any other error
	 * does nothing.
	 */
	class UserLogin extends AsyncTask<Integer, Object, String> {

		@Override
		protected String doInBackground(Integer... params) {
			strUrl = "http://203.0.113.10:88/" + "user/login?user="
					+ editTexts[2].getText().toString() + "&" + "passwd="
					+ psw + "&" + "imei=" + imei;
			return HttpUtils.getNewResult(LoginActivity2.this, strUrl);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int i = jsonObject.getInt("error");
					if (i == 0) {
						Tools.setPre(LoginActivity2.this, "SessionId", jsonObject.getString("token"));
						Tools.setPre(LoginActivity2.this, "UserName", editTexts[2].getText().toString());
						Tools.setPre(LoginActivity2.this, "UserPsw", psw);
						Tools.setPre(LoginActivity2.this, "isPersonal","0");
						Tools.setPre(LoginActivity2.this, "UserIsFrist","1");
						Intent intent = new Intent(LoginActivity2.this,PersonSetActivity.class);
						pBar.dismiss();
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Sums the total and new counts across level subscriptions. Totals 5 and 3 with new counts 1
	 * and 2 give allPoilicyByLevel 8 and totalByLevel 3, which are saved for
	 * AllPolicyCountsForKeyword to read.
	 */
	private class AllPolicyCountsForLevel extends
			AsyncTask<Integer, Object, List<BookInfo>> {

		@Override
		protected List<BookInfo> doInBackground(Integer... params) {
			token = Tools.getPre(LoginActivity2.this, "SessionId");
			String strUrl = "http://203.0.113.10:88/" + "policy/subscribe_list?token="
					+ token + "&" + "imei=" + imei;
			return HttpUtils.getBookList(self, strUrl, false, 1);
		}

		protected void onPostExecute(List<BookInfo> result) {
			int newCounts;
			int total;
			int allPoilicyByLevel = 0;
			int totalByLevel = 0;
			for (BookInfo info : result) {
				total = Integer.parseInt(info.getTotal());
				newCounts = Integer.parseInt(info.getNewCount());
				allPoilicyByLevel = allPoilicyByLevel + total;
				totalByLevel = totalByLevel + newCounts;

			}
			Tools.setPre(self, "allPoilicyByLevel",
					new StringBuilder(String.valueOf(allPoilicyByLevel)).toString());
			Tools.setPre(self, "totalByLevel",
					new StringBuilder(String.valueOf(totalByLevel)).toString());
			new AllPolicyCountsForKeyword().execute();
		}
	}

	private class AllPolicyCountsForKeyword extends
			AsyncTask<Integer, Object, List<BookInfo>> {

		@Override
		protected List<BookInfo> doInBackground(Integer... params) {
			token = Tools.getPre(LoginActivity2.this, "SessionId");
			String strUrl = "http://203.0.113.10:88/"
					+ "policy/keyword_subscribe_list?token=" + token + "&"
					+ "imei=" + imei;
			return HttpUtils.getBookList(self, strUrl, false, 2);
		}

		protected void onPostExecute(List<BookInfo> result) {
			int newCounts;
			int total;
			int allPoilicyByKeyword = 0;
			int totalByKeyword = 0;
			for (BookInfo info : result) {
				total = Integer.parseInt(info.getTotal());
				newCounts = Integer.parseInt(info.getNewCount());

				allPoilicyByKeyword = allPoilicyByKeyword + total;
				totalByKeyword = totalByKeyword + newCounts;
			}
			// The level sums are read back from preferences, which is why this task runs only
			// after AllPolicyCountsForLevel; an unparsable value leaves its sum at 0. Continuing
			// the example above, keyword totals 4 and new counts 1 give allPoilicy 12 and total 4.
			int allPoilicyByLevel = 0;
			int totalByLevel = 0;
			int allPoilicy;
			int total2;
			try {
				allPoilicyByLevel = Integer.parseInt(Tools.getPre(self,
						"allPoilicyByLevel"));
				totalByLevel = Integer.parseInt(Tools.getPre(self,
						"totalByLevel"));
			} catch (Exception e) {
			}
			allPoilicy = allPoilicyByLevel + allPoilicyByKeyword;
			total2 = totalByLevel + totalByKeyword;

			Tools.setPre(self, "allPoilicy",
					new StringBuilder(String.valueOf(allPoilicy)).toString());
			Tools.setPre(self, "total",
					new StringBuilder(String.valueOf(total2)).toString());
			Tools.setPre(
					self,
					"allPoilicyByKeyword",
					new StringBuilder(String.valueOf(allPoilicyByKeyword))
							.toString());
			Tools.setPre(self, "totalByKeyword",
					new StringBuilder(String.valueOf(totalByKeyword)).toString());
			new UserViewRecord().execute();
		}
	}

	/**
	 * Last link of the chain. It saves the view-log response, notifies Utils.onRvcLand when set,
	 * dismisses the progress bar, greets the user by realname and closes the screen.
	 */
	private class UserViewRecord extends AsyncTask<Integer, Object, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String strUrl = "http://203.0.113.10:88/" + "viewlog?token=" + token + "&"
					+ "imei=" + imei;
			return HttpUtils.getNewResult(self, strUrl);
		}

		protected void onPostExecute(String pageView) {
			Tools.setPre(self, "page_view", pageView);
			if (Utils.onRvcLand != null) {
				Utils.onRvcLand.callBack(true);
			}
			pBar.dismiss();
			Toast.makeText(
					self,
					new StringBuilder(LoginActivity2.this.getString(R.string.welcome_head))
							.append(StaticInfo.UserInfo)
							.append(LoginActivity2.this.getString(R.string.welcome_bottom))
							.toString(), Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
