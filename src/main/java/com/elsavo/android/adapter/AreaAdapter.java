/*
 * Area list for the area screen. RegionAdapter does the single choice with the screen, the list
 * and the selected object passed to it.
 */
package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.AreaActivity;
import com.elsavo.android.entity.BookArea;

import java.util.List;

/**
 * Single choice of an area: a tap copies the row into the selected object the screen passed in.
 */
public class AreaAdapter extends RegionAdapter {

    public AreaAdapter(BaseApplication application, AreaActivity activity, List areas, BookArea selected) {
        super(activity, areas, selected);
    }
}
