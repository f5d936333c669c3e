/*
 * When a time is picked, stores the hour and minute in RemindActivity and in two preferences, then
 * shows them formatted by DateUtils.formatTime.
 */
package com.elsavo.android.activity;

import com.elsavo.android.dialog.RemindTimeDialog;
import com.elsavo.android.util.DateUtils;
import com.elsavo.android.util.PreferenceUtils;

/**
 * Keeps the reminder time picked in the time dialog.
 */
class RemindTimeListener implements RemindTimeDialog.Callback {

    private final RemindActivity activity;

    RemindTimeListener(RemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(int hour, int minute) {
        activity.hour = hour;
        activity.minute = minute;
        // Hour and minute live in separate integer preferences, so both are written each time to
        // keep the stored time whole.
        PreferenceUtils.putInt(activity, "sp_user_remind_time_hour", hour);
        PreferenceUtils.putInt(activity, "sp_user_remind_time_minute", minute);
        activity.timeText.setText(DateUtils.formatTime(hour, minute));
    }
}
