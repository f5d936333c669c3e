/*
 * Runs on the main looper, so the posted check task first runs on the main thread; any message
 * other than 0 is ignored.
 */
package com.elsavo.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elsavo.android.util.StringUtils;

/**
 * Message 0 (re)starts the daily check: the settings are read again, and the check runs only for
 * a logged-in user with reminders on.
 */
class PushHandler extends Handler {

    private final PushService service;

    PushHandler(PushService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            PushService.loadSettings(service);
            if (!StringUtils.isEmpty(service.token) && service.remindEnabled) {
                // Nothing is posted when the user is logged out or reminders are off, so no check
                // starts.
                post(service.checkTask);
            }
        }
    }
}
