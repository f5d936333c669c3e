/*
 * City list for the city screen. RegionAdapter does the single choice with the screen, the list
 * and the selected city passed to it.
 */
package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.CityActivity;
import com.elsavo.android.entity.BookCity;

import java.util.List;

/**
 * Single choice of a city: a tap copies the row into the selected object the screen passed in.
 */
public class CityAdapter extends RegionAdapter {

    public CityAdapter(BaseApplication application, CityActivity activity, List cities, BookCity selected) {
        super(activity, cities, selected);
    }
}
