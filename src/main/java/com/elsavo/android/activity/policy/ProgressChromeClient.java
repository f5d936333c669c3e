/*
 * Passes the detail screen's webProgress view to ProgressWebChromeClient; that is all this
 * subclass adds.
 */
package com.elsavo.android.activity.policy;

import com.elsavo.android.activity.ProgressWebChromeClient;

/**
 * Shows the loading progress of the policy page.
 */
class ProgressChromeClient extends ProgressWebChromeClient {

    ProgressChromeClient(PolicyDetailActivity activity) {
        super(activity.webProgress);
    }
}
