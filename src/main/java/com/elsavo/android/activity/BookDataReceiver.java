/*
 * Broadcast receiver that forwards every broadcast it receives to the main screen's refreshCounts
 * and ignores the intent's contents.
 */
package com.elsavo.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the new-policy badges of the main screen once the subscription data has arrived.
 */
class BookDataReceiver extends BroadcastReceiver {

    private final MainActivity activity;

    BookDataReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshCounts();
    }
}
