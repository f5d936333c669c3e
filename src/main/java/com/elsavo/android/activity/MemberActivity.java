/*
 * Hosts the membership purchase and renewal web pages in a WebView and decides what going back
 * does from the page currently shown. initListener sets up the WebView and, only when a network is
 * available, loads the renewal page for role 1 or the purchase page otherwise, with token and imei
 * in the query string. The back button and the back key both go through navigateBack, which can
 * reload a member page, finish the activity, keep the user on a payment result page or step back
 * in history. PaymentWebViewClient is given this activity.
 */
package com.elsavo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.util.AnalyticsManager;
import com.elsavo.android.util.NetworkType;
import com.elsavo.android.util.NetworkUtils;
import com.dalvotor.cheif.activity.R;

/** 会员购买/续费页面的activity */
public class MemberActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView titleText;
	private WebView webView;
	ProgressBar progressBar;
	private String url;

	// 根据当前页面地址决定返回时跳转的页面或关闭本页面
	private void navigateBack() {
		// URL rules apply only when the WebView has history, and the first match wins. The pay
		// gateway page reloads the purchase page; the renewal page finishes; the purchase page
		// finishes for role 0 and switches to renewal for role 1; the async payment result page
		// only shows a toast; the pay return callback reloads renewal; anything else goes back one
		// page. On the purchase page, roles other than 0 and 1 fall through to goBack.
		if (webView.canGoBack()) {
			if (webView.getUrl().contains("wappaygw.alipay.com")) {
				webView.loadUrl("https://www.member-portal.example/buy.html?token=" + application.token + "&imei="
						+ application.imei);
			} else if (webView.getUrl().contains("token") && webView.getUrl().contains("imei")
					&& webView.getUrl().contains("repay.htm")) {
				finish();
			} else if (webView.getUrl().contains("token") && webView.getUrl().contains("imei")
					&& webView.getUrl().contains("buy.html") && application.userInfo.getRole() == 1) {
				webView.loadUrl("https://www.member-portal.example/repay.htm?token=" + application.token + "&imei="
						+ application.imei);
			} else if (webView.getUrl().contains("token") && webView.getUrl().contains("imei")
					&& webView.getUrl().contains("buy.html") && application.userInfo.getRole() == 0) {
				finish();
			} else if (webView.getUrl().contains("wapcashier.alipay.com/cashier/asyn_payment_result.htm")) {
				// Back does nothing here except show the toast; the page stays.
				Toast.makeText(this, "请稍等,正在提交数据", Toast.LENGTH_SHORT).show();
			} else if (webView.getUrl().contains("pay_return/call_back_url")) {
				webView.loadUrl("https://www.member-portal.example/repay.htm?token=" + application.token + "&imei="
						+ application.imei);
			} else {
				webView.goBack();// 返回前一个页面
			}
		} else {
			finish();
		}
	}

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.member_ibtn_back);
		titleText = (TextView) findViewById(R.id.member_tv_title);
		webView = (WebView) findViewById(R.id.member_wb_display);
		progressBar = (ProgressBar) findViewById(R.id.member_pb_progress);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		// Page loading callbacks go to PaymentWebViewClient, which is built with this activity.
		webView.setWebViewClient(new PaymentWebViewClient(this));
	}

	@Override
	protected final void initListener() {
		// Settings and the initial scale are applied before loadUrl, so the first page loads with
		// them; setInitialScale(50) starts pages at 50 percent.
		WebSettings settings = webView.getSettings();
		// 自适应屏幕
		settings.setUseWideViewPort(true);
		// 启用支持javascript
		settings.setJavaScriptEnabled(true);
		// 不使用缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setInitialScale(50);// 加载进来后页面的缩放比率
		if (application.userInfo.getRole() == 1) {
			titleText.setText("会员状态");
		} else {
			titleText.setText("成为会员");
		}
		NetworkType networkType = NetworkUtils.getNetworkType(this);
		// With no network nothing is loaded and url stays unset, though the title is already
		// chosen.
		if (networkType == NetworkType.NONE) {
			Toast.makeText(this, "网络错误,请检查网络链接", Toast.LENGTH_SHORT).show();
		} else {
			// Role 1 gets the renewal page and any other role the purchase page, the same split
			// navigateBack uses when it leaves the purchase page.
			url = application.userInfo.getRole() == 1 ? "https://www.member-portal.example/repay.htm?token="
					+ application.token + "&imei=" + application.imei
					: "https://www.member-portal.example/buy.html?token=" + application.token + "&imei="
							+ application.imei;
			// 不记录地址中的token和imei
			AnalyticsManager.getInstance().log(url.split("\\?")[0]);
			webView.loadUrl(url);
		}

	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_ibtn_back:
			navigateBack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		initView();
		initData();
		initListener();
	}
}
