/*
 * Mirrors WebView loading progress, from 0 to 100, onto one ProgressBar; subclasses only choose
 * which activity's bar to pass in.
 */
package com.elsavo.android.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the loading progress of a web page in a progress bar, hidden once the page is complete.
 */
public class ProgressWebChromeClient extends WebChromeClient {

    private final ProgressBar progressBar;

    public ProgressWebChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // At 60 the bar shows 60 filled; at 100 it is set to GONE and takes no layout space.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
