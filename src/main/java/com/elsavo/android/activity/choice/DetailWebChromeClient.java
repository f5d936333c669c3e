package com.elsavo.android.activity.choice;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the loading progress of the page.
 */
class DetailWebChromeClient extends WebChromeClient {

    private final ChoiceDetailActivity activity;

    DetailWebChromeClient(ChoiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
