/*
 * Reloads the web view at its current address, reaching the activity through the JavaScript
 * interface's activity field. Because it calls WebView methods, it has to run on the thread that
 * owns the view.
 */
package com.elsavo.android.activity.policy;

/**
 * The fetched page had an empty body: loads the page's own address instead.
 */
class BodyReadRunnable implements Runnable {

    private final PolicyDetailActivity.MyJavaScriptInterface jsInterface;

    BodyReadRunnable(PolicyDetailActivity.MyJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        jsInterface.activity.webView.loadUrl(jsInterface.activity.webView.getUrl());
    }
}
