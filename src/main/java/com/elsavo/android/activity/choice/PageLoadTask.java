package com.elsavo.android.activity.choice;

import android.os.AsyncTask;

import com.elsavo.android.util.HttpUtils;

/**
 * Fetches the page and shows it in the web view; when the fetch fails the address is loaded
 * directly.
 */
class PageLoadTask extends AsyncTask<String, Void, String> {

    private final ChoiceDetailActivity activity;
    private final String url;

    PageLoadTask(ChoiceDetailActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected String doInBackground(String... params) {
        return HttpUtils.get(params[0]);
    }

    @Override
    protected void onPostExecute(String html) {
        activity.dismissLoadingDialog();
        if (html == null) {
            activity.webView.loadUrl(url);
        } else {
            activity.webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", url);
        }
    }
}
