/*
 * Downloads a page's HTML off the main thread with HttpUtils.get and renders it in the given
 * WebView. The caller's loading dialog is dismissed first. A null result falls back to letting the
 * WebView load url itself.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;
import android.webkit.WebView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.util.HttpUtils;

/**
 * Fetches a page and shows it in the web view; when the fetch fails the address is loaded
 * directly.
 */
public class WebPageLoadTask extends AsyncTask<String, Void, String> {

    private final BaseActivity activity;
    private final WebView webView;
    private final String url;

    public WebPageLoadTask(BaseActivity activity, WebView webView, String url) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
    }

    @Override
    protected String doInBackground(String... params) {
        // The fetched address is the argument passed to execute(). The fallback and the base URL
        // use the url field instead, so the two should name the same page.
        return HttpUtils.get(params[0]);
    }

    @Override
    protected void onPostExecute(String html) {
        activity.dismissLoadingDialog();
        if (html == null) {
            webView.loadUrl(url);
        } else {
            // Passing url as the base URL makes relative links and resources in the fetched HTML
            // resolve against the page's own address. It also becomes the history entry.
            webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", url);
        }
    }
}
