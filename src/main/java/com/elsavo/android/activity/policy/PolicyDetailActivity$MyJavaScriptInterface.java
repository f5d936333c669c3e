package com.elsavo.android.activity.policy;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

/**
 * 自定义JavaScript 接口类，用来接受从html传递的数据
 */
public class PolicyDetailActivity$MyJavaScriptInterface {

	final PolicyDetailActivity activity;

	public PolicyDetailActivity$MyJavaScriptInterface(PolicyDetailActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public void onGetBody(String body){
		// Work is posted to the web view's thread only when the body is empty; a non-empty body is
		// ignored.
		if (TextUtils.isEmpty(body)) {
			activity.webView.post(new BodyReadRunnable(this));
		} 
	}
	
}
