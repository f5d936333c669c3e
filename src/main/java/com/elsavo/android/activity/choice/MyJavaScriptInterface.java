/*
 * Exposes onGetBody to page JavaScript. It runs off the UI thread, so work for an empty body is
 * posted to the detail activity's web view.
 */
package com.elsavo.android.activity.choice;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

/**
 * 与网页js交互的接口
 *
 */
public class MyJavaScriptInterface {

	/**
	 * 持有的Activity
	 */
	final ChoiceDetailActivity activity;
	
	/**
	 * 构造函数
	 * @param activity 与js交互的活动
	 */
	public MyJavaScriptInterface(ChoiceDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * js调用的方法
	 * @param text 网页源码
	 */
	@JavascriptInterface
	public void onGetBody(final String text) {
		// TextUtils.isEmpty is true for both null and "".
		if(TextUtils.isEmpty(text)) {
			activity.webView.post(new EmptyBodyRunnable(this));
		}
	}
}
