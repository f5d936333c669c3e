/*
 * Shows the failure message from an account binding as a short toast on the given activity.
 */
package com.elsavo.android.activity;

import android.widget.Toast;

import com.elsavo.android.listener.AuthFailListener;

/**
 * Tells why binding a share account failed.
 */
class BindFailCallback implements AuthFailListener {

    private final ShareAccountActivity activity;

    BindFailCallback(ShareAccountActivity activity, int channel) {
        this.activity = activity;
    }

    @Override
    public void onAuthFail(String message) {
        Toast.makeText(activity, "绑定失败：" + message, Toast.LENGTH_SHORT).show();
    }
}
