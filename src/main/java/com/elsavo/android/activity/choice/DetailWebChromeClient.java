/*
 * Hands ChoiceDetailActivity's progressBar to ProgressWebChromeClient, so page load progress
 * appears on that bar. The bar must exist before construction.
 */
package com.elsavo.android.activity.choice;

import com.elsavo.android.activity.ProgressWebChromeClient;

/**
 * Shows the loading progress of the page.
 */
class DetailWebChromeClient extends ProgressWebChromeClient {

    DetailWebChromeClient(ChoiceDetailActivity activity) {
        super(activity.progressBar);
    }
}
