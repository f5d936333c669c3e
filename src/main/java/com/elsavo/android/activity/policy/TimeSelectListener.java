/*
 * Called by the time adapter when a row is picked: it copies the filter into the screen's
 * timeFilter, shows the filter's name and closes the dialog.
 */
package com.elsavo.android.activity.policy;

import com.elsavo.android.adapter.TimeAdapter;
import com.elsavo.android.entity.PolicyFilter;

/**
 * Keeps the time range picked in the time dialog.
 */
class TimeSelectListener implements TimeAdapter.OnSelectListener {

    private final PolicyFilterActivity activity;

    TimeSelectListener(PolicyFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(PolicyFilter filter) {
        // The values are copied into the existing object rather than replacing it, so every holder
        // of timeFilter sees the new range.
        activity.timeFilter.copy(filter);
        activity.timeText.setText(filter.getName());
        activity.timeDialog.dismiss();
    }
}
