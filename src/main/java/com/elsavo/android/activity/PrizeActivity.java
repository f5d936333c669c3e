/*
 * Shows the user's prizes in a WebView and passes an invite count to the page in the URL fragment.
 * Views are found first, then the back button and a chrome client are attached, and finally the
 * count is computed from the shared integration data and the page is loaded with JavaScript
 * enabled.
 */
package com.elsavo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.elsavo.android.BaseActivity;
import com.dalvotor.cheif.activity.R;

/**
 * 查看我的奖品界面
 */
public class PrizeActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageButton backButton;
	private WebView webView;
	
	ProgressBar progressBar;
	
	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.prize_ibtn_back);
		webView = (WebView) findViewById(R.id.prize_wb_display);
		progressBar = (ProgressBar) findViewById(R.id.prize_pb_progress);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		webView.setWebChromeClient(new PrizeChromeClient(this));
	}

	@Override
	protected final void initListener() {
		
		// inviteCount ends up as the smaller of the surplus and invite counts. Surplus 5 and
		// invite 3 give leftCount 2, so the result is 3. Surplus 2 and invite 3 give -1, so the
		// result is 2. Equal counts give 0 and take the surplus, which is the same number.
		int leftCount = application.integration.getSurplusCount() - application.integration.getInviteCount();
		int inviteCount = 0;
		if(leftCount > 0){
			inviteCount = application.integration.getInviteCount();
		}else{
			inviteCount = application.integration.getSurplusCount();
		}
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 启用JS脚本
		webView.loadUrl("http://www.app-site.example/invite.html#"+inviteCount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prize_ibtn_back:
			finishActivity();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize);
		
		initView();
		initData();
		initListener();
	}
}
