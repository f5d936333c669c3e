package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.AreaActivity;
import com.elsavo.android.entity.BookArea;

import java.util.List;

/**
 * Single choice of an area: a tap copies the row into the selected object the screen passed in.
 */
public class AreaAdapter extends CheckListAdapter {

    private BookArea selected;

    public AreaAdapter(BaseApplication application, AreaActivity activity, List areas, BookArea selected) {
        super(activity, areas);
        this.selected = selected;
    }

    @Override
    String getName(Object item) {
        return ((BookArea) item).getName();
    }

    @Override
    boolean isChecked(Object item) {
        return ((BookArea) item).getId() == selected.getId();
    }

    @Override
    void toggle(Object item) {
        selected.copy((BookArea) item);
    }
}
