/*
 * Handles taps on the chips of selected industries. Each chip's tag holds its Industry, whose id
 * is dropped from selectedIndustries before the chip row and the list adapter are refreshed.
 */
package com.elsavo.android.activity.company;

import android.view.View;

import com.elsavo.android.entity.Industry;

/**
 * A tap on a chip of the chosen industries unselects that industry.
 */
class IndustryTagListener implements View.OnClickListener {

    private final CompanyIndustryActivity activity;

    IndustryTagListener(CompanyIndustryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Industry industry = (Industry) v.getTag();
        activity.selectedIndustries.remove(industry.getId());
        activity.updateIndustryTag(industry, false);
        // The list is refreshed after the selection changes, so its rows reflect the removal.
        activity.adapter.notifyDataSetChanged();
    }
}
