/*
 * A two-button confirm dialog whose answer goes straight to a Callback: the left button gives
 * false, the right button true.
 */
package com.elsavo.android.dialog;

import android.content.Context;

/**
 * Asks whether the daily reminder of new policies should be on, and reports the answer.
 */
public class AutoRemindDialog extends ConfirmDialog {

    public interface Callback {
        void onResult(boolean enabled);
    }

    /**
     * Must be set before a button is pressed, because onAnswer calls it without a check.
     */
    private Callback callback;

    public AutoRemindDialog(Context context) {
        super(context, "自动提醒", "开启自动提醒后，每天会在设定的时间提醒您订阅的最新政策。是否开启自动提醒？", "关闭提醒", "开启提醒");
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    void onAnswer(boolean ok) {
        callback.onResult(ok);
    }
}
