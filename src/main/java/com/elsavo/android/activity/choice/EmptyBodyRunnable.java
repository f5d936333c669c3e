/*
 * Reloads the web view from its current URL through the activity reachable from the
 * MyJavaScriptInterface it holds. Being a Runnable lets it be posted to the UI thread, where
 * WebView calls have to run.
 */
package com.elsavo.android.activity.choice;

/**
 * The fetched page had an empty body: loads the page's own address instead.
 */
class EmptyBodyRunnable implements Runnable {

    private final MyJavaScriptInterface jsInterface;

    EmptyBodyRunnable(MyJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        jsInterface.activity.webView.loadUrl(jsInterface.activity.webView.getUrl());
    }
}
