/*
 * Shows the departments of one area as a multiple-choice list through DepartmentAdapter. Every
 * toggle goes on to the AreaActivity that owns the screen, with the department and its new state.
 */
package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.AreaActivity;
import com.elsavo.android.entity.BookAreaDepartment;
import com.elsavo.android.entity.BookDepartment;

import java.util.List;
import java.util.Map;

/**
 * Multiple choice of the departments of an area; see DepartmentAdapter.
 */
public class DepartmentAdapter2 extends DepartmentAdapter {

    private AreaActivity activity;

    public DepartmentAdapter2(BaseApplication application, AreaActivity activity, List departments, Map selected) {
        super(activity, departments, selected);
        this.activity = activity;
    }

    @Override
    void onToggled(BookDepartment department, boolean isSelected) {
        // The cast needs every row of the list to be a BookAreaDepartment. Any other row type
        // throws ClassCastException when it is tapped.
        activity.setDepartmentSelected((BookAreaDepartment) department, isSelected);
    }
}
