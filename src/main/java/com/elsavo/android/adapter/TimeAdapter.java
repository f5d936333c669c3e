/*
 * Maps PolicyFilter rows onto CheckListAdapter's single-choice rows; the check follows the id of
 * selected, which the screen sets and a tap replaces.
 */
package com.elsavo.android.adapter;

import android.content.Context;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.entity.PolicyFilter;

import java.util.List;

/**
 * Single choice of a time range; a tap hands the row to the listener.
 */
public class TimeAdapter extends CheckListAdapter {

    public interface OnSelectListener {
        void onSelect(PolicyFilter filter);
    }

    /**
     * Must be set through setSelected before rows are bound, because isChecked compares each row
     * against its id.
     */
    private PolicyFilter selected;
    /**
     * Must be set before the first tap, because toggle calls it without a check.
     */
    private OnSelectListener listener;

    public TimeAdapter(BaseApplication application, Context context, List times) {
        super(context, times);
    }

    public void setSelected(PolicyFilter selected) {
        this.selected = selected;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    String getName(Object item) {
        return ((PolicyFilter) item).getName();
    }

    @Override
    boolean isChecked(Object item) {
        return ((PolicyFilter) item).getId() == selected.getId();
    }

    @Override
    void toggle(Object item) {
        // The field is replaced by the tapped row, not copied into, so the caller's object stays
        // unchanged and learns of the choice only through the listener.
        selected = (PolicyFilter) item;
        listener.onSelect(selected);
    }
}
