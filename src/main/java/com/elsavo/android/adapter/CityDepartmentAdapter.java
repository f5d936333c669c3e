/*
 * Department check list for the city screen. Selection works as in DepartmentAdapter, but each
 * toggle is reported to CityActivity.setDepartmentSelected instead of updateDepartmentView.
 */
package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.CityActivity;
import com.elsavo.android.entity.BookCityDepartment;
import com.elsavo.android.entity.BookDepartment;

import java.util.List;
import java.util.Map;

/**
 * Multiple choice of the departments of a city; see DepartmentAdapter.
 */
public class CityDepartmentAdapter extends DepartmentAdapter {

    private CityActivity activity;

    public CityDepartmentAdapter(BaseApplication application, CityActivity activity, List departments, Map selected) {
        super(activity, departments, selected);
        this.activity = activity;
    }

    @Override
    void onToggled(BookDepartment department, boolean isSelected) {
        // Because of this cast, the list must hold BookCityDepartment objects.
        activity.setDepartmentSelected((BookCityDepartment) department, isSelected);
    }
}
