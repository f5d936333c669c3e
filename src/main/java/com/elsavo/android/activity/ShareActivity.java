/*
 * Lets the user edit and send a share message to one channel chosen by the "shareType" extra. The
 * text comes from the "content" extra or, when that is empty, from the share string resource
 * filled with the user's invite URL and code. Clicking share sends the input text if the channel
 * is bound and otherwise starts binding with no callbacks.
 */
package com.elsavo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.manager.AccountManager;
import com.elsavo.android.manager.ShareChannel;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backButton;
	private ImageButton shareButton;
	private EditText contentInput;
	
	private AccountManager accountManager;
	private String content;
	private int platform;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_ibtn_back:
			finishActivity();
			break;
		case R.id.share_ibtn_share:
			// share directly when bound, otherwise start binding first
			if(accountManager.isBound(platform)){
				// Shares the text currently shown in the input field, including any edits.
				accountManager.share(platform, contentInput.getText().toString(), new ShareCallback(this));
			}else{ 
				accountManager.bind(platform, null, null);
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		backButton = (ImageButton) findViewById(R.id.share_ibtn_back);
		shareButton = (ImageButton) findViewById(R.id.share_ibtn_share);
		contentInput = (EditText) findViewById(R.id.share_et_content);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		accountManager = AccountManager.getInstance(this, this);
		
		content = getIntent().getStringExtra("content");
		// String.format fills the template in order: the invite URL first, then the invite code.
		content = StringUtils.isEmpty(content) ? String.format(getString(R.string.share), application.userInfo.getInviteUrl(), application.userInfo.getInviteCode()) : content;
		contentInput.setText(content);
		// Types 2 to 5 map to a channel; any other value leaves platform at its default of 0. Only
		// the ShareChannel.SINA case also calls prepare on the manager.
		switch (getIntent().getIntExtra("shareType", 0)) {
		case 2:
			platform = ShareChannel.QZONE;
			break;
		case 3:
			platform = ShareChannel.SINA;
			accountManager.prepare(this, this);
			break;
		case 4:
			platform = ShareChannel.TENCENT_WEIBO;
			break;
		case 5:
			platform = ShareChannel.RENREN;
			break;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Closes any loading dialog still showing whenever the screen comes back to the front.
		dismissLoadingDialog();
	}
}
