package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.CityActivity;
import com.elsavo.android.entity.BookCity;

import java.util.List;

/**
 * Single choice of a city: a tap copies the row into the selected object the screen passed in.
 */
public class CityAdapter extends CheckListAdapter {

    private BookCity selected;

    public CityAdapter(BaseApplication application, CityActivity activity, List cities, BookCity selected) {
        super(activity, cities);
        this.selected = selected;
    }

    @Override
    String getName(Object item) {
        return ((BookCity) item).getName();
    }

    @Override
    boolean isChecked(Object item) {
        return ((BookCity) item).getId() == selected.getId();
    }

    @Override
    void toggle(Object item) {
        selected.copy((BookCity) item);
    }
}
