/*
 * Runs WebPageLoadTask against ChoiceDetailActivity's own webView. The activity's loading dialog
 * is closed and the fetched page, or its address, is shown there.
 */
package com.elsavo.android.activity.choice;

import com.elsavo.android.activity.WebPageLoadTask;

/**
 * Fetches the page and shows it in the web view; when the fetch fails the address is loaded
 * directly.
 */
class PageLoadTask extends WebPageLoadTask {

    PageLoadTask(ChoiceDetailActivity activity, String url) {
        super(activity, activity.webView, url);
    }
}
