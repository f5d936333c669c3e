/*
 * Maps BookRegion rows onto CheckListAdapter's single-choice rows, with the check mark following
 * the id of a selected object that the caller owns.
 */
package com.elsavo.android.adapter;

import android.content.Context;

import com.elsavo.android.entity.BookRegion;

import java.util.List;

/**
 * Single choice of a province, city or area: a tap copies the row into the selected object the
 * screen passed in.
 */
abstract class RegionAdapter extends CheckListAdapter {

    /**
     * Changed in place by toggle, so the screen that passed it in sees the choice without a
     * callback. isChecked reads it, so it must not be null.
     */
    private BookRegion selected;

    RegionAdapter(Context context, List regions, BookRegion selected) {
        super(context, regions);
        this.selected = selected;
    }

    @Override
    String getName(Object item) {
        return ((BookRegion) item).getName();
    }

    @Override
    boolean isChecked(Object item) {
        // Rows are matched by id alone, so two regions with equal ids would both show as checked.
        return ((BookRegion) item).getId() == selected.getId();
    }

    @Override
    void toggle(Object item) {
        selected.copy((BookRegion) item);
    }
}
