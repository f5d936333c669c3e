/*
 * Passes the province list and the selection object through to RegionAdapter unchanged.
 */
package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.ProvinceActivity;
import com.elsavo.android.entity.BookProvince;

import java.util.List;

/**
 * Single choice of a province: a tap copies the row into the selected object the screen passed in.
 */
public class ProvinceAdapter extends RegionAdapter {

    public ProvinceAdapter(BaseApplication application, ProvinceActivity activity, List provinces, BookProvince selected) {
        // The selected object is shared with ProvinceActivity, so the screen sees the copied row
        // without any callback.
        super(activity, provinces, selected);
    }
}
