/*
 * Hands AngelRuleActivity's progress bar to ProgressWebChromeClient, which drives it.
 */
package com.elsavo.android.activity;

/**
 * Shows the loading progress of the rule page.
 */
class RuleChromeClient extends ProgressWebChromeClient {

    RuleChromeClient(AngelRuleActivity activity) {
        super(activity.progressBar);
    }
}
