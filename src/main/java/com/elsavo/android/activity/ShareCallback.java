/*
 * Reports the outcome of a share with a short toast. After a success it finishes the ShareActivity
 * it holds. After a failure the screen stays open and the message passed in is added to the toast
 * text.
 */
package com.elsavo.android.activity;

import android.widget.Toast;

import com.elsavo.android.listener.ShareListener;

/**
 * Tells how sharing went and closes the screen after a successful share.
 */
class ShareCallback implements ShareListener {

    private final ShareActivity activity;

    ShareCallback(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareResult(boolean success, String message) {
        if (success) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            activity.finishActivity();
        } else {
            Toast.makeText(activity, "分享失败：" + message, Toast.LENGTH_SHORT).show();
        }
    }
}
