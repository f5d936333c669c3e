/*
 * Shows one feedback entry passed in the "info" extra, either with its existing reply or with a
 * form for writing one, and sends a new reply to the server. The request runs inside the progress
 * bar's runnable and stores the response in the result field. It then posts message 1, and the
 * handler parses that response. On success onMyBackPressed writes the reply into the entry and
 * returns it, with its list position, as this activity's result.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.models.FeedbackInfo;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.utils.Utils;
import com.dalvotor.cheif.views.ProgressBar;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈信息回复界面
 */
public class FeedbackPostActivity extends Activity implements View.OnClickListener {
	Button back;
	Button post;
	String imei;
	TextView name;
	TextView time;
	TextView content;
	TextView feedback;
	TextView replyTime;
	ImageView ivPhone;
	int id;
	String strUrl;
	String result;
	String token;
	ProgressBar pBar;
	RelativeLayout layout;
	EditText feed;
	RelativeLayout feedbackLayout;
	String feeds;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_feedback_list_feed);
		initView();
	}

	/**
	 * Message 1 is sent by the post runnable only after result has been set, so the handler reads
	 * that field; both cases dismiss the progress bar.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				pBar.dismiss();
				try {
					System.out.println("-------->" + result);
					JSONObject job = new JSONObject(result);
					// An "error" value of 0 counts as success and ends the screen with a result;
					// any other value only shows a failure toast.
					int error = job.getInt("error");
					if (error == 0) {
						Toast.makeText(FeedbackPostActivity.this, "回复成功！",
								Toast.LENGTH_SHORT).show();
						onMyBackPressed();
					} else {
						Toast.makeText(FeedbackPostActivity.this, "回复失败！",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 0:
				pBar.dismiss();
				break;
			}
		}
	};
	private FeedbackInfo info;

	void initView() {
		info = (FeedbackInfo) getIntent().getSerializableExtra("info");
		pBar = new ProgressBar(FeedbackPostActivity.this, handler);
		back = (Button) findViewById(R.id.feed_back);
		post = (Button) findViewById(R.id.feedback_post);
		back.setOnClickListener(this);
		post.setOnClickListener(this);

		feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
		feed = (EditText) findViewById(R.id.feedback_edit);

		layout = (RelativeLayout) findViewById(R.id.to_feeedback_layout);
		name = (TextView) findViewById(R.id.feedback_name);
		time = (TextView) findViewById(R.id.feedback_time);
		content = (TextView) findViewById(R.id.feedback_content);
		feedback = (TextView) findViewById(R.id.to_feedback_content);
		replyTime = (TextView) findViewById(R.id.to_feedback_time);
		ivPhone = (ImageView) findViewById(R.id.feedback_phone);
		ivPhone.setOnClickListener(this);

		name.setText(info.getName());
		time.setText(info.getTime());
		content.setText(info.getContent());
		// With a reply present the input form is hidden and the reply shown; without one the reply
		// views are hidden instead.
		boolean hasFeedback = getIntent().getExtras()
				.getBoolean("isFeedback");
		if (hasFeedback) {
			layout.setVisibility(View.GONE);
			feedback.setText(info.getReplyContent());
			replyTime.setText(info.getReplyTime());
		} else {
			replyTime.setVisibility(View.GONE);
			feedbackLayout.setVisibility(View.GONE);
		}
		// The dial icon appears only when the entry has a phone number.
		if (TextUtils.isEmpty(info.getPhone())) {
			ivPhone.setVisibility(View.GONE);
		} else {
			ivPhone.setVisibility(View.VISIBLE);
		}
		// The entry id identifies the entry in the reply request.
		id = info.getId();
	}

	/**
	 * Fills the entry with the typed reply, the current user and the current time, so the list can
	 * show it without reloading; setResult must precede onBackPressed for the result to reach the
	 * list.
	 */
	public void onMyBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		info.setReplyContent(feed.getText().toString());
		info.setReplyer(StaticInfo.UserInfo);
		info.setReplyTime(Utils.getNowTime("yyyy-MM-dd HH:mm:ss"));
		bundle.putSerializable("info", info);
		// Echoes the position received from the list, which uses it to pick the element to update.
		bundle.putInt("position", getIntent().getIntExtra("position", -1));
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_phone:
			String phone = "tel:" + info.getPhone();
			Uri uri = Uri.parse(phone);
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
			break;
		case R.id.feed_back:
			// Returns without setting a result, so the list gets null data and leaves the entry
			// unchanged.
			onBackPressed();
			break;
		case R.id.feedback_post:
			// The text is captured here, so the request sends what was typed when Post was tapped.
			feeds = feed.getText().toString();
			if (feeds.length() > 0)
				pBar.show(new Runnable() {

					@Override
					public void run() {
						token = Tools.getPre(FeedbackPostActivity.this,
								"SessionId");
						imei = Tools.getPre(FeedbackPostActivity.this, "IMEI");
						strUrl = "http://203.0.113.89:88/feedback/reply"
								+ "?token=" + token + "&imei=" + imei
								+ "&reply=" + URLEncoder.encode(feeds) + "&id="
								+ id;
						result = HttpUtils.getNewResult(
								FeedbackPostActivity.this, strUrl);
						
						if (result != null) {
							Message m = new Message();
							m.what = 1;
							handler.sendMessage(m);
						}
					}
				});
			else
				Toast.makeText(this, "输入内容！", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
