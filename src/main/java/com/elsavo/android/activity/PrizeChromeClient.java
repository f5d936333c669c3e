/*
 * Hands PrizeActivity's progress bar to ProgressWebChromeClient, which drives it.
 */
package com.elsavo.android.activity;

/**
 * Shows the loading progress of the prize page.
 */
class PrizeChromeClient extends ProgressWebChromeClient {

    PrizeChromeClient(PrizeActivity activity) {
        super(activity.progressBar);
    }
}
