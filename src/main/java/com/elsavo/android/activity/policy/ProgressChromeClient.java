package com.elsavo.android.activity.policy;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the loading progress of the policy page.
 */
class ProgressChromeClient extends WebChromeClient {

    private final PolicyDetailActivity activity;

    ProgressChromeClient(PolicyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.webProgress.setProgress(newProgress);
        activity.webProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
