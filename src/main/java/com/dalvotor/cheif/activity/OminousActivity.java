/*
 * Shows a form for reporting missing policy information, with reward notes rendered from HTML and
 * a tap-to-dial contact line. When the required fields are filled, the three inputs are
 * URL-encoded and sent as query parameters of a GET request, together with the stored session
 * token and IMEI. The request runs inside a Runnable handed to pBar.show, which stores the
 * response in the shared result field and signals the handler. The handler closes the progress bar
 * and parses result: code 1 means a response arrived and code 0 means none did.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.MyApplication;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.views.ProgressBar;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class OminousActivity extends Activity implements OnClickListener{
	Button back,post;
	/**
	 * Index 0 holds the title, 1 the part (sent as org) and 2 the optional memo; editIds must keep
	 * the same order.
	 */
	EditText[] editTexts=new EditText[3];
	int[] editIds=new int[]{R.id.ominous_title,R.id.ominous_part,R.id.ominous_other};;
	ProgressBar pBar;
	/**
	 * The first four views receive the reward text in initView; the fifth is the dial link, and it
	 * is the only one that onClick handles.
	 */
	TextView[] textViews=new TextView[5];
	int[] textIds=new int[]{R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.jobMissingPhone};
	String token;
	String imei;
	/**
	 * Written by the request Runnable and read by the handler's code 1 branch, so it must be
	 * assigned before the message is sent.
	 */
	String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ominous);
		MyApplication.getInstance().addActivity(this);
		initView();
	}
	
	
	void initView(){
		// The handler field is initialised with the instance, before onCreate runs, so it is
		// already non-null when passed here.
		pBar=new ProgressBar(this, handler);
		back=(Button) findViewById(R.id.ominous_back);
		post=(Button) findViewById(R.id.ominous_post);
		back.setOnClickListener(this);
		post.setOnClickListener(this);
		for(int i=0;i<editTexts.length;i++){
			editTexts[i]=(EditText) findViewById(editIds[i]);
		}
		for(int i=0;i<textViews.length;i++){
			textViews[i]=(TextView) findViewById(textIds[i]);
			// All five views get the listener, but taps on the first four fall through to the
			// default case and do nothing.
			textViews[i].setOnClickListener(this);
		}
		String str1="如您发现有遗漏的政策信息，请赶紧举报，<font color='#A41303'>第一个</font>发现遗漏并举报的用户将获得如下奖励：";
		String str2="项目资金类：<font  color='#A41303'>150元/条</font>";
		String str3="政策公文类：<font  color='#A41303'>100元/条</font>";
		String str4="工作动态类：<font  color='#A41303'>  50元/条</font>";
		
		// Html.fromHtml turns the font color tags into colour spans, so only the highlighted
		// amounts are drawn in red.
		textViews[0].setText(Html.fromHtml(str1),TextView.BufferType.SPANNABLE);
		textViews[1].setText(Html.fromHtml(str2),TextView.BufferType.SPANNABLE);
		textViews[2].setText(Html.fromHtml(str3),TextView.BufferType.SPANNABLE);
		textViews[3].setText(Html.fromHtml(str4),TextView.BufferType.SPANNABLE);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ominous_back:
			finish();
			break;
		case R.id.jobMissingPhone:
			Intent intent =new Intent();
			// DIAL opens the dialer with the number filled in and places no call, so no call
			// permission is needed.
			intent.setAction("android.intent.action.DIAL");
			intent.setData(Uri.parse("tel:05550100000"));
			startActivity(intent);
		break;	
		case R.id.ominous_post:
			String title=editTexts[0].getText().toString();
			String part=editTexts[1].getText().toString();
			String other=editTexts[2].getText().toString();
			// Title and part are required and memo may be empty; for example, title "A" with an
			// empty part shows the toast and sends nothing.
			if(title.length()>0&&part.length()>0){
				// Each value is encoded because it is concatenated straight into the query string,
				// where spaces, '&' or Chinese text would otherwise break it.
				postOminous(URLEncoder.encode(title), URLEncoder.encode(part),URLEncoder.encode(other));
			}else{
				Toast.makeText(this, "请填写完必要信息！", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg!=null) {
				super.handleMessage(msg);
				switch(msg.what)
				{
				case 0:
					pBar.dismiss();
					break;
				case 1:
					pBar.dismiss();
					try {
						// A non-JSON body or a missing "error" key throws JSONException; it is
						// only printed, the inputs are kept and no toast appears.
						JSONObject jsonObject =new JSONObject(result);
						System.out.println("----------->>"+result);
						int error=jsonObject.getInt("error");
						// Error 0 means accepted; the three inputs are then cleared, so a second
						// tap on post cannot resend the same report.
						if(error==0){
							Toast.makeText(OminousActivity.this, "提交成功，我们将在两个工作日内审核并反馈结果！", Toast.LENGTH_SHORT).show();
							for(int i=0;i<editTexts.length;i++){
								editTexts[i].setText("");
							}
						}else{
							Toast.makeText(OminousActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
			
		};
	};
	
	
	
	
	/**
	 * Takes values that the caller has already URL-encoded; they are not encoded again here.
	 */
	void postOminous(final String title,final String part,final String other){
		// Token and IMEI are read from preferences on every send and appended without encoding.
		token=Tools.getPre(this, "SessionId");
		imei=Tools.getPre(this, "IMEI");
		final String strUrl="http://203.0.113.10:88/report/miss?token="+token+"&imei="+imei+"&title="+title+"&org="+part+"&memo="+other;
		// The logged URL has the token replaced by asterisks, so the session token does not reach
		// the log.
		System.out.println("url-->"+strUrl.replace("token="+token, "token=***"));
		pBar.show(new Runnable() {
			@Override
			public void run() {
				result=HttpUtils.getNewResult(OminousActivity.this, strUrl);
				if(result!=null){
					Message m= new Message();
					m.what = 1;
					handler.sendMessage(m);
				}else{
					Message m = new Message();
					m.what = 0;
					handler.sendMessage(m);
				}
			}
		});
	}
}
