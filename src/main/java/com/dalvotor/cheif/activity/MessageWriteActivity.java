/*
 * Shows a title and content form that either composes and posts a new message or displays an
 * existing one read-only. The intent's type extra picks the mode: -1, the default, keeps the send
 * button, and any other value hides it. Sending hands the request to pBar.show as a Runnable. The
 * reply comes back to handler as message 1, which toasts the outcome and closes the screen with
 * RESULT_OK.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.MessageInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.views.ProgressBar;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageWriteActivity extends Activity implements
		View.OnClickListener {
	private  Context self;
	private ProgressBar pBar;
	private Button btnBack, btnSend;
	private EditText etTitle, etContent;
	private int type;// 判断从那个界面传过来的
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_write);
		self = this;

		initView();
	}

	/**
	 * Only type 0 sets RESULT_OK on back; after a send, the handler sets it itself before calling
	 * this.
	 */
	@Override
	public void onBackPressed() {
		if (type == 0) {
			setResult(Activity.RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_write_back:
			onBackPressed();
			break;

		case R.id.btn_write_send:
			String title = etTitle.getText().toString();
			String content = etContent.getText().toString();
			// Send does nothing unless the screen is in compose mode (type -1).
			if (type == -1) {
				sendMessage(title, content);// 发送留言
			} 
			break;

		}
	}

	private void initView() {
		pBar = new ProgressBar(self, handler);
		etTitle = (EditText) findViewById(R.id.et_write_title);
		etContent = (EditText) findViewById(R.id.et_write_content);
		btnBack = (Button) findViewById(R.id.btn_write_back);
		btnSend = (Button) findViewById(R.id.btn_write_send);
		
		
		type = getIntent().getIntExtra("type", -1);

		if (type == -1) {
			btnSend.setText("发送");
		} else {
			btnSend.setVisibility(View.GONE);
		}

		// 服务反馈过来的信息
		MessageInfo info = (MessageInfo) getIntent().getSerializableExtra(
				"MessageInfo");
		// A passed MessageInfo fills both fields and makes them non-focusable, so the shown
		// message cannot be edited.
		if (info != null) {
			etTitle.setText(info.getTitle());
			etContent.setText(info.getContent());
			etTitle.setFocusable(false);
			etContent.setFocusable(false);

		}

		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);

	}

	private void sendMessage(final String title, final String content) {

		pBar.show(new Runnable() {
			public void run() {

				String token = Tools.getPre(self,"SessionId");
				String imei = Tools.getPre(self,"IMEI");
				String strUrl = "http://203.0.113.10:88/message/send?token=" + token
						+ "&imei=" + imei + "&title="
						+ URLEncoder.encode(title) + "&content="
						+ URLEncoder.encode(content);
				
				String result = HttpUtils.getNewResult(self,strUrl);

				// A null reply posts nothing, so the screen stays open with the text still
				// entered.
				if (result != null) {

					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				}

			}
		});

	}
	/**
	 * Created on the main thread, so handleMessage runs there and can show toasts and finish the
	 * activity whichever thread sent the message.
	 */
	Handler handler = new Handler() {

		

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:// 发送留言
				String result = (String) msg.obj;
				if (result == null) {
					result = "";
				}
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String title = "";
				if (jsonObject != null && jsonObject.opt("error") != null) {
					title = jsonObject.opt("error").toString();
				}
				// Success means the reply's error value ends in "0"; empty or unparseable replies
				// leave title empty and count as failure, but either way the screen closes.
				if (title.endsWith("0")) {
					Toast.makeText(self, "发送成功！", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(self, "发送失败！", Toast.LENGTH_SHORT)
							.show();
				}
				setResult(Activity.RESULT_OK);// 返回一个RESULT_OK
				onBackPressed();
				break;
			}

		}
	};

}
