/*
 * Shows frequently asked questions in a list and offers a write-feedback button and a call-support
 * row. The question list is cached on the shared application object. A later visit binds the
 * adapter straight from that cache, and only an empty cache queues LoadQuestionTask.
 */
package com.elsavo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.QuestionAdapter;
import com.elsavo.android.util.BrowserUtils;
import com.elsavo.android.util.CollectionUtils;
import com.dalvotor.cheif.activity.R;

/**
 * 常见问题解答界面
 */
public class QuestionActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backButton, writeButton;
	private LinearLayout callLayout;
	
	ListView listView;
	QuestionAdapter questionAdapter;
	
	LoadQuestionTask loadTask;
	
	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.question_ibtn_back);
		writeButton = (ImageButton) findViewById(R.id.question_ibtn_write);
		callLayout = (LinearLayout) findViewById(R.id.question_layout_call);
		listView = (ListView) findViewById(R.id.question_lv_display);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		writeButton.setOnClickListener(this);
		callLayout.setOnClickListener(this);
	}

	@Override
	protected final void initListener() {
		// Only an empty cache starts a load. A filled cache is reused at once without starting the
		// task, and no adapter is set on the load path here.
		if(CollectionUtils.isEmpty(application.questions)){
			addTask(new LoadQuestionTask(QuestionActivity.this));
		}else{
			questionAdapter = new QuestionAdapter(application, QuestionActivity.this, listView, application.questions);
			listView.setAdapter(questionAdapter);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_ibtn_back:
			finishActivity();
			break;
		case R.id.question_ibtn_write:
			startActivityFor(FeedBackActivity.class);
			break;
		case R.id.question_layout_call:
			// Dials a fixed support number through BrowserUtils.callPhone.
			BrowserUtils.callPhone(this, "0000-12345678");
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		
		initView();
		initData();
		initListener();
	}
}
