/*
 * Keeps the detail screen's history counters, back button and progress bar in step with the web
 * view. Each followed link raises historyPosition and sets forwardDepth to match it. The first
 * finished page, guarded by pageLoaded, triggers the body read through JavaScript.
 */
package com.elsavo.android.activity.policy;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvotor.cheif.activity.R;

/**
 * Follows links inside the web view, counting them for the bottom back and forward buttons.
 * When the fetched policy page has loaded, its body is handed to the "HtmlViewer" interface,
 * which loads the original address instead when the body is empty.
 */
class PageViewClient extends WebViewClient {

    private final PolicyDetailActivity activity;

    PageViewClient(PolicyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Following a link drops any forward history. For example, after going back from position
        // 3 to 1, a new link sets both counters to 2.
        activity.historyPosition++;
        activity.forwardDepth = activity.historyPosition;
        activity.bottomBackButton.setImageResource(R.drawable.web_bottom_back_down);
        activity.bottomBackButton.setEnabled(true);
        view.loadUrl(url);
        // Returning true after loading the URL here keeps navigation inside this web view.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.pageProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.pageProgress.setVisibility(View.GONE);
        // Only the first finished page sends its body; later pages, including followed links, skip
        // this step.
        if (!activity.pageLoaded) {
            PolicyDetailActivity.markPageLoaded(activity);
            view.loadUrl("javascript:window.HtmlViewer.onGetBody(document.body.innerHTML);");
        }
    }
}
