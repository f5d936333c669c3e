/*
 * Reacts to a book-data broadcast in one of two ways. If BookActivity's loading dialog is still
 * showing, it closes the dialog and calls initData to build the screen. Otherwise it refreshes the
 * tab currently shown.
 */
package com.elsavo.android.activity.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvotor.cheif.activity.R;

/**
 * Shows the subscriptions once the data the screen waited for (loading dialog shown) has arrived,
 * or shows the refreshed lists in the tab already shown.
 */
class BookDataReceiver extends BroadcastReceiver {

    private final BookActivity activity;

    BookDataReceiver(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A visible dialog shows that the screen was waiting for this data to build itself, so
        // initData runs only on that first arrival.
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
            activity.initData();
        } else if (activity.getSupportFragmentManager().findFragmentById(R.id.book_layout_content) != null) {
            // onResume is called directly, outside the lifecycle, and only when a fragment is
            // attached to book_layout_content.
            activity.getSupportFragmentManager().findFragmentById(R.id.book_layout_content).onResume();
        }
    }
}
