/*
 * Handles a tap on a chosen-department chip whose tag holds a BookAreaDepartment. It removes the
 * department's id from AreaActivity's selectedDepartments, marks it unselected and refreshes the
 * department adapter.
 */
package com.elsavo.android.activity.book;

import android.view.View;

import com.elsavo.android.entity.BookAreaDepartment;

/**
 * A tap on a chip of the chosen departments unselects that department.
 */
class DepartmentClickListener implements View.OnClickListener {

    private final AreaActivity activity;

    DepartmentClickListener(AreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The chip's tag must be the department itself; any other tag makes this cast throw
        // ClassCastException.
        BookAreaDepartment department = (BookAreaDepartment) v.getTag();
        activity.selectedDepartments.remove(department.getId());
        activity.setDepartmentSelected(department, false);
        activity.departmentAdapter.notifyDataSetChanged();
    }
}
