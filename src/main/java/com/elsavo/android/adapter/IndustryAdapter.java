/*
 * Puts industry rows into a CheckListAdapter and judges each row's checked state by the screen's
 * map. Each toggle goes through toggleIn, and the result is passed with the industry to
 * CompanyIndustryActivity.
 */
package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.company.CompanyIndustryActivity;
import com.elsavo.android.entity.Industry;

import java.util.List;
import java.util.Map;

/**
 * Multiple choice of the industries of the company. The selection map is the screen's own, keyed by
 * id; after each tap the screen updates its chips.
 */
public class IndustryAdapter extends CheckListAdapter {

    private CompanyIndustryActivity activity;
    /**
     * This is the activity's map, not a copy, so toggles change the screen's selection directly.
     */
    private Map selected;

    public IndustryAdapter(BaseApplication application, CompanyIndustryActivity activity, List industries, Map selected) {
        super(activity, industries);
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    String getName(Object item) {
        return ((Industry) item).getName();
    }

    @Override
    boolean isChecked(Object item) {
        // Looks up getId(), the same key toggle passes to toggleIn, so checked state and toggling
        // stay on one key.
        return selected.containsKey(((Industry) item).getId());
    }

    @Override
    void toggle(Object item) {
        Industry industry = (Industry) item;
        // The value toggleIn returns for this id is handed on with the industry, so the screen can
        // add or drop its chip.
        activity.updateIndustryTag(industry, toggleIn(selected, industry.getId(), industry));
    }
}
