/*
 * Handles a tap on a chosen-department chip whose tag holds a BookCityDepartment. It removes the
 * department's id from CityActivity's selectedDepartments, marks it unselected and refreshes the
 * department list.
 */
package com.elsavo.android.activity.book;

import android.view.View;

import com.elsavo.android.entity.BookCityDepartment;

/**
 * A tap on a chip of the chosen departments unselects that department.
 */
class CityDepartmentClickListener implements View.OnClickListener {

    private final CityActivity activity;

    CityDepartmentClickListener(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The chip's tag must be the department itself; any other tag makes this cast throw
        // ClassCastException.
        BookCityDepartment department = (BookCityDepartment) v.getTag();
        activity.selectedDepartments.remove(department.getId());
        activity.setDepartmentSelected(department, false);
        activity.cityDepartmentAdapter.notifyDataSetChanged();
    }
}
