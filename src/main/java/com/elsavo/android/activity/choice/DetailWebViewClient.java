/*
 * Keeps every followed link inside the web view and tracks the history position for the bottom
 * back and forward buttons. After the first page finishes loading, it runs script that passes
 * document.body.innerHTML to the HtmlViewer interface.
 */
package com.elsavo.android.activity.choice;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvotor.cheif.activity.R;

/**
 * Follows links inside the web view, counting them for the bottom back and forward buttons.
 * When the fetched page has loaded, its body is handed to the "HtmlViewer" interface, which loads
 * the original address instead when the body is empty.
 */
class DetailWebViewClient extends WebViewClient {

    private final ChoiceDetailActivity activity;

    DetailWebViewClient(ChoiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Each followed link moves historyIndex ahead and sets forwardLimit to it. This drops any
        // forward steps, so from index 2 after going back to 1, a new link gives index 2 and limit
        // 2.
        activity.historyIndex++;
        activity.forwardLimit = activity.historyIndex;
        activity.bottomBackButton.setImageResource(R.drawable.web_bottom_back_down);
        activity.bottomBackButton.setEnabled(true);
        // Loading the URL here and returning true keeps navigation in this WebView instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // loaded ensures that only the first finished page has its body handed over; later pages
        // and reloads skip the script.
        if (!activity.loaded) {
            activity.loaded = true;
            view.loadUrl("javascript:window.HtmlViewer.onGetBody(document.body.innerHTML);");
        }
    }
}
