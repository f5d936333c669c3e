/*
 * Walks the user through a three-step password reset. First, a mobile number requests an SMS code.
 * Next, a 6-digit code is exchanged for a token. Last, a new password is sent along with that
 * token. Each network step is passed to pBar.show as a Runnable, stores the raw reply in the
 * shared result field and posts a numbered Message to handler. The handler reads the JSON "error"
 * value and switches which of the three layouts is visible. The token, userName and isRepeat
 * fields carry state from one step to the next, so the steps only work in that order.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.views.ProgressBar;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPasswordActivity extends Activity implements View.OnClickListener {

	/**
	 * Buttons are matched to buttonIds by index; index 3 is the resend button, whose label and
	 * enabled state are driven by the countdown in handler.
	 */
	Button buttons[] = new Button[5];
	int buttonIds[] = { R.id.get_psw_back, R.id.get_psw, R.id.get_psw_next,
			R.id.get_psw_repate_code,R.id.get_psw_ok};

	/**
	 * By index: 0 is the mobile number, 1 the SMS code, 2 the new password and 3 its repeat.
	 */
	EditText editTexts[] = new EditText[4];
	int editTextIds[] = { R.id.get_psw_mobile, R.id.get_psw_code,
			R.id.get_psw_newpsw, R.id.get_psw_newpsw_again };
	TextView title;
	String imei;
	String mobile = "";
	ProgressBar pBar;
	String result;
	/**
	 * Seconds left before a resend is accepted; a resend click does nothing unless this has
	 * reached 0.
	 */
	int time = 60;
	/**
	 * Null until the code check (message 3) succeeds; postNewPsw sends it with the new password.
	 */
	String token;
	Timer timer;
	String userName;
	/**
	 * Tells the getCode worker to post message 5 (resend) instead of 1 (first send), so the
	 * handler does not switch layouts again.
	 */
	boolean isRepeat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_psw);
		intiView();
	}

	/**
	 * Only one of these is visible at a time: 0 number entry, 1 code entry, 2 new password.
	 */
	RelativeLayout[] layouts = new RelativeLayout[3];
	int layoutIds[] = { R.id.getpsw_mobile_layout, R.id.getpsw_code_layout,
			R.id.getpsw_newpsw_layout };

	void intiView() {
		imei = Tools.getPre(this, "IMEI");
		getMoible();
		pBar = new ProgressBar(this, handler);
		timer = new Timer();
		for (int i = 0; i < layouts.length; i++) {
			layouts[i] = (RelativeLayout) findViewById(layoutIds[i]);
		}
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = (Button) findViewById(buttonIds[i]);
			buttons[i].setOnClickListener(this);
		}
		for (int i = 0; i < editTexts.length; i++) {
			editTexts[i] = (EditText) findViewById(editTextIds[i]);
		}
		title = (TextView) findViewById(R.id.get_psw_title);
		
		// A saved "UserName" preference wins over the number read from the phone when prefilling
		// the field.
		if(Tools.getPre(this, "UserName")!=null){
			editTexts[0].setText(Tools.getPre(this, "UserName"));
		}else{
			editTexts[0].setText(mobile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_psw_back:
			finish();
			break;
		case R.id.get_psw:
			isRepeat = false;
			userName = editTexts[0].getText().toString();
			if (userName.length() > 0) {
				if (isMobileNO(userName)) {
					getCode(userName);
				} else {
					Toast.makeText(this, "手机号错误，请重新输入！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.get_psw_next:
			next();//下一步
			break;
		case R.id.get_psw_repate_code:
			isRepeat = true;
			userName = editTexts[0].getText().toString();
			// While the countdown runs (time > 0) the click is ignored, so at most one resend
			// request is made per 60 seconds.
			if (time == 0) {
				if (userName.length() > 0) {
					if (isMobileNO(userName)) {
						getCode(userName);
					} else {
						Toast.makeText(this, "手机号错误，请重新输入！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.get_psw_ok:
			String code = editTexts[1].getText().toString();
			String psw = editTexts[2].getText().toString();
			String pswAgain = editTexts[3].getText().toString();
			// Checks run in order: both fields at least 6 characters, letters and digits only,
			// equal, not one repeated character, not an ascending digit run. For example, "111111"
			// and "123456" are both rejected as too simple, while "a12345" is posted.
			if (psw.length() >= 6 && pswAgain.length() >= 6) {
				if (isPsw(psw) && isPsw(pswAgain)) {
					if (psw.equals(pswAgain)) {
						if(verifyPsdRepeat(psw)){
							if(verifyPsdreg(psw)){
								postNewPsw(code, psw);
							}else{
								Toast.makeText(this, "密码过于简单！", Toast.LENGTH_SHORT).show();	
							}
						}else{
							Toast.makeText(this, "密码过于简单！", Toast.LENGTH_SHORT).show();		
						}
					} else {
						Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_SHORT)
								.show();

					}
				} else {
					Toast.makeText(this, "密码过于简单！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "密码输入错误！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * The SMS code goes in the old_pwd parameter next to the token. Any non-null reply saves
	 * userName as the preference before the handler has checked its error value.
	 */
	void postNewPsw(final String code, final String psw) {
		pBar.show(new Runnable() {

			@Override
			public void run() {
				String strUrl = "http://203.0.113.10:88/loginuser/change_passwd?token="
						+ token + "&old_pwd=" + code + "&new_pwd=" + psw
						+ "&imei=" + imei;
				result = HttpUtils.getNewResult(GetPasswordActivity.this,
						strUrl);
				if (result != null) {
					Tools.setPre(GetPasswordActivity.this, "UserName", userName);
					Message message = new Message();
					message.what = 4;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		});
	}

	void getCode(final String mobile) {
		pBar.show(new Runnable() {
			@Override
			public void run() {
				// Only the number is sent here; the same endpoint with code and imei added is used
				// by next() to verify the code.
				String strUrl = "http://203.0.113.10:88/user/reset_passwd?mobile="
						+ URLEncoder.encode(mobile);
				result = HttpUtils.getNewResult(GetPasswordActivity.this,
						strUrl);
				if (result != null) {
					if (isRepeat) {
						Message message = new Message();
						message.what = 5;
						handler.sendMessage(message);	
					}else{
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);	
					}
					
				}else {
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		});
	}

	void next() {
		final String code = editTexts[1].getText().toString();
		final String mobile = editTexts[0].getText().toString();
		// The code must be exactly six digits. "12345" fails the length check and "12a456" fails
		// isNum.
		if (code.length() == 6) {
			if (isNum(code)) {
				pBar.show(new Runnable() {
					public void run() {
						String strUrl = "http://203.0.113.10:88/user/reset_passwd?mobile="
								+ URLEncoder.encode(mobile) + "&code=" + code
								+ "&imei=" + imei;
						result = HttpUtils.getNewResult(
								GetPasswordActivity.this, strUrl);
						if (result != null) {
							Message message = new Message();
							message.what = 3;
							handler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 0;
							handler.sendMessage(message);
						}

					}
				});
			} else {
				Toast.makeText(this, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Accepts 11 digits. They start with 13, 14, 16, 17, 18 or 19 plus any digit, or with 15 plus
	 * any digit except 4. Eight more digits follow. So "13812345678" passes and "15412345678"
	 * fails.
	 */
	boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((1[346789][0-9])|(15[^4,\\D]))\\d{8}$");   
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	boolean isPsw(String psw) {
		Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
		Matcher m = p.matcher(psw);
		return m.matches();
	}
	/**
	 * The + requires at least one digit, so an empty code fails.
	 */
	boolean isNum(String code){
		Pattern p = Pattern.compile("^[0-9]+$");
		Matcher m = p.matcher(code);
		return m.matches();
	}
	void getMoible() {

		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A null return or a missing permission throws inside the try, and the catch leaves
			// mobile empty.
			mobile = mTelephonyMgr.getLine1Number();
			if (mobile.length() == 0) {
				mobile = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			mobile = "";
		}
	}

	Message message;
	/**
	 * Task for the first countdown; it posts message 2 every second once scheduled in case 1.
	 */
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {

			message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	};
	/**
	 * Created in a field initializer on the activity's thread, so every message, including the
	 * timer ticks, is handled on that thread. Codes: 0 request failed, 1 code sent, 2 countdown
	 * tick, 3 code verified, 4 password changed, 5 code resent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			super.handleMessage(msg);
			JSONObject jsonObject;
			int error;
			switch (msg.what) {

			case 0:
				pBar.dismiss();
				break;
			case 1:
				pBar.dismiss();
				// 重置密码返回
				try {
					jsonObject = new JSONObject(result);
					System.out
							.println("---->>>" + result);
					// Error values: 0 moves to the code step and starts the countdown. 1 clears
					// the number field. 2 means the SMS failed. 3 means the daily limit was hit.
					// Any other value leaves the screen unchanged.
					error = jsonObject.getInt("error");
					if (error == 0) {
						time = 60;
						title.setText("填写验证码");
						layouts[0].setVisibility(View.GONE);
						layouts[1].setVisibility(View.VISIBLE);
						layouts[2].setVisibility(View.GONE);
						timer.schedule(timerTask, 1000, 1000);
					}
					if (error == 1) {
						Toast.makeText(GetPasswordActivity.this, "账号未被注册，请重新填写！",
								Toast.LENGTH_SHORT).show();
						editTexts[0].setText("");
						editTexts[0].setHint("手机号码");
					}
					if (error == 2) {
						Toast.makeText(GetPasswordActivity.this, "短信发送失败，请重新发送！",
								Toast.LENGTH_SHORT).show();
					}
					if (error == 3) {
						Toast.makeText(GetPasswordActivity.this, "今日重置密码您已使用了3次！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 2:// 计时器
				// With pre-decrement, ticks starting from 60 show 59 down to 0 on the sixtieth
				// tick, and the sixty-first tick enables the button. A cancelled Timer accepts no
				// new tasks, so a fresh one is made for later resends.
				if (time == 0) {
					timer.cancel();// 连同重发时新建的计时任务一起停止
					timer = new Timer();
					buttons[3].setText("重新发送验证码");
					buttons[3].setEnabled(true);
				} else {
					buttons[3].setText("重新发送验证码("+(--time)+")");
					buttons[3].setEnabled(false);//禁止点击
				}
				break;
			case 3:// 验证返回

				pBar.dismiss();
				try {
					jsonObject = new JSONObject(result);
					error = jsonObject.getInt("error");
					if (error == 0) {
						layouts[0].setVisibility(View.GONE);
						layouts[1].setVisibility(View.GONE);
						layouts[2].setVisibility(View.VISIBLE);
						title.setText("重置密码");
						// The token is kept for postNewPsw; hiding the resend button ends the
						// countdown's visible effect.
						token = jsonObject.getString("token");
						buttons[3].setVisibility(View.GONE);
					}
					if (error == 2) {
						Toast.makeText(GetPasswordActivity.this, "发送失败，请重新发送！",
								Toast.LENGTH_SHORT).show();
					}

					if (error == 4) {
						Toast.makeText(GetPasswordActivity.this,
								"您输入的验证码有误，请重新输入！", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 4:// 修改密码返回
				pBar.dismiss();
				try {
					jsonObject = new JSONObject(result);
					error = jsonObject.getInt("error");
					if (error == 0) {
						Toast.makeText(GetPasswordActivity.this, "密码重置成功,请选择登录！",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(GetPasswordActivity.this, "重置失败，请重新发送！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:// 重新发送验证码返回

				pBar.dismiss();
				try {
					jsonObject = new JSONObject(result);
					error = jsonObject.getInt("error");
					if (error == 0) {
						buttons[3].setEnabled(false);
						time = 60;
						// A new anonymous task is scheduled on the current timer, and case 2 stops
						// it by cancelling that timer at zero.
						timer.schedule(new TimerTask() {

							@Override
							public void run() {

								message = new Message();
								message.what = 2;
								handler.sendMessage(message);
							}
						}, 1000, 1000);
					}

					if (error == 2) {
						Toast.makeText(GetPasswordActivity.this, "短信发送失败，请重新发送！",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Compares the first password character with every element from index 1 on. When all of them
	 * match, as in "aaaaaa", it returns false.
	 */
	public static boolean verifyPsdRepeat(String psd){
		boolean result=false;
	        String[] chars = (" " + psd).split("");// 下标从1起
	        int tag=0;
		    int i=1;
		    if(i<chars.length){
		    	for(int j=1; j<chars.length; j++){
		    	    if(chars[i].equals(chars[j])){
		    	    	 tag++;
		    	     }
	    	   }
			    if(tag==chars.length-1){
			        result=false;
			    }else{
			        result=true;
			    }
	        }
		return result;
	    }
	     
	    /**
	     * 校验密码简单程度
	     */
	    private static boolean verifyPsdreg(String psd){
	        boolean result=false;
			if (IsNumber(psd)) {
				if (psd.length() > 10) {
					psd=psd.substring(0, 9);
				} 
				String tmpStr=psd.trim();
		    	String[] chars = (" " + tmpStr).split("");// 下标从1起
	            int length=chars.length-1;
		    	int flag=0;
		    	for (int i = 1; i < length; i++) {
		    		int head=Integer.parseInt(chars[i])+1;
		    		int tail=Integer.parseInt(chars[i+1]);
		    	    if(head==tail){
		    	    	 flag++;
		    	     }
	    	   }
		    	if(flag==length-1){
			        result=false;
			    }else{
			        result=true;
		    }	                
			}else{
		        result=true;
			}
	    	return result;
	    }
	    public static boolean IsNumber(String value) {  
	    	// The * also matches an empty string, so "" counts as a number here.
	    	String regex="^[0-9]*$";
	        Pattern pattern = Pattern.compile(regex);  
	        Matcher matcher = pattern.matcher(value);  
	        if (matcher.matches()) {  
	            return true;  
	        }  
	        return false;  
	    }     
}
