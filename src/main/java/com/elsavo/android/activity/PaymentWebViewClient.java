/*
 * WebViewClient for MemberActivity that shows its progress bar while each page loads. When a
 * finished URL contains the payment callback path, it queues a ProfileTask through addTask.
 */
package com.elsavo.android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the member and payment pages inside the web view, shows the progress bar while a page
 * loads and reads the profile again when a payment returns.
 */
class PaymentWebViewClient extends WebViewClient {

    private final MemberActivity activity;

    PaymentWebViewClient(MemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in the same view and returning true keeps every link inside this web
        // view instead of handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
        // The payment's return page: the membership may have changed.
        if (url.contains("pay_return/call_back_url")) {
            activity.addTask(new ProfileTask(activity));
        }
    }
}
