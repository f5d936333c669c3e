/*
 * Shows the message list and lets the user send a new message. initListener clears
 * application.userStatus, which MainActivity shows as its message badge, binds a MessageAdapter to
 * messageList and queues a MessageLoadListener that receives this activity. Sending trims the
 * input and queues a SendMessageTask only for non-empty text.
 */
package com.elsavo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.MessageAdapter;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.List;

/** 消息列表activity */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton;

	/** 消息展示区 */
	ListView listView;

	/** 消息输入区 */
	EditText inputEdit;
	private Button sendButton;

	/** 消息适配器 */
	MessageAdapter adapter;

	/** 消息数据 */
	List messageList = new ArrayList<>();

	/** 消息加载后台线程 */
	MessageLoadListener listener;

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.message_ibtn_back);
		listView = (ListView) findViewById(R.id.message_lv_display);
		inputEdit = (EditText) findViewById(R.id.message_et_input);
		sendButton = (Button) findViewById(R.id.message_btn_send);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	@Override
	protected final void initListener() {
		// Zeroing userStatus here hides MainActivity's message badge on its next refreshCounts,
		// before any message has loaded.
		application.userStatus = 0;
		adapter = new MessageAdapter(application, this, messageList);
		listView.setAdapter(adapter);
		listener = new MessageLoadListener(this);
		addTask(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_ibtn_back:
			finishActivity();
			break;
		case R.id.message_btn_send:
			// Whitespace-only input counts as empty after trim; the input field is not cleared
			// here when a send is queued.
			String content = inputEdit.getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				inputEdit.requestFocus();
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			} else {
				addTask(new SendMessageTask(this,content));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
		initData();
		initListener();
	}
}
