/*
 * Remembers which share channel it was created for and, on success, updates that channel's button
 * and name label on the activity.
 */
package com.elsavo.android.activity;

import com.elsavo.android.listener.AuthSuccessListener;
import com.elsavo.android.manager.ShareChannel;

/**
 * Shows a newly bound share account: its name, and "注销" on its button.
 */
class BindSuccessCallback implements AuthSuccessListener {

    private final ShareAccountActivity activity;
    private final int channel;

    BindSuccessCallback(ShareAccountActivity activity, int channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void onAuthSuccess(String name) {
        // The channel chosen at construction picks the row; a value matching none of the four
        // cases changes nothing.
        switch (channel) {
            case ShareChannel.SINA:
                // The button now offers to undo the binding.
                activity.sinaButton.setText("注销");
                activity.sinaNameText.setText(name);
                break;
            case ShareChannel.TENCENT_WEIBO:
                activity.txButton.setText("注销");
                activity.txNameText.setText(name);
                break;
            case ShareChannel.RENREN:
                activity.renrenButton.setText("注销");
                activity.renrenNameText.setText(name);
                break;
            case ShareChannel.QZONE:
                activity.qzoneButton.setText("注销");
                activity.qzoneNameText.setText(name);
                break;
        }
    }
}
