/*
 * When the dialog answers, stores the answer in RemindActivity's enabled field and in the
 * sp_user_remind_flag preference, then redraws the checkboxes from the new value.
 */
package com.elsavo.android.activity;

import com.elsavo.android.dialog.AutoRemindDialog;
import com.elsavo.android.util.PreferenceUtils;

/**
 * Keeps the answer of the automatic-reminder dialog.
 */
class RemindOpenListener implements AutoRemindDialog.Callback {

    private final RemindActivity activity;

    RemindOpenListener(RemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean enabled) {
        activity.enabled = enabled;
        PreferenceUtils.putBoolean(activity, "sp_user_remind_flag", enabled);
        activity.refreshCheckboxes();
    }
}
