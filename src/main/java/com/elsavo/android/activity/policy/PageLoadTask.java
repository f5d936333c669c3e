/*
 * Binds the shared WebPageLoadTask to the policy detail screen, passing it the screen's web view
 * and the page address.
 */
package com.elsavo.android.activity.policy;

import com.elsavo.android.activity.WebPageLoadTask;

/**
 * Fetches the policy page and shows it in the web view; when the fetch fails the address is
 * loaded directly.
 */
class PageLoadTask extends WebPageLoadTask {

    PageLoadTask(PolicyDetailActivity activity, String url) {
        super(activity, activity.webView, url);
    }
}
