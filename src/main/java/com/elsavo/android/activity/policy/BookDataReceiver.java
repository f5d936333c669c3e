/*
 * Broadcast receiver that finishes the policy screen's start-up when the awaited data arrives: it
 * closes the loading dialog and wires the listeners.
 */
package com.elsavo.android.activity.policy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets up the policy list once the subscription data it waited for (loading dialog shown) has
 * arrived.
 */
class BookDataReceiver extends BroadcastReceiver {

    private final PolicyActivity activity;

    BookDataReceiver(PolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Setup runs only while the dialog is showing; any broadcast that arrives when it is not
        // showing does nothing.
        if (activity.loadingDialog.isShowing()) {
            activity.dismissLoadingDialog();
            activity.initListener();
        }
    }
}
