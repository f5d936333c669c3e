/*
 * Uses DepartmentAdapter's multiple choice for the departments of a province. Each toggle is
 * reported to ProvinceActivity so the screen can update that department's view.
 */
package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.ProvinceActivity;
import com.elsavo.android.entity.BookDepartment;
import com.elsavo.android.entity.BookProvinceDepartment;

import java.util.List;
import java.util.Map;

/**
 * Multiple choice of the departments of a province; see DepartmentAdapter.
 */
public class ProvinceDepartmentAdapter extends DepartmentAdapter {

    private ProvinceActivity activity;

    public ProvinceDepartmentAdapter(BaseApplication application, ProvinceActivity activity, List departments, Map selected) {
        super(activity, departments, selected);
        this.activity = activity;
    }

    @Override
    void onToggled(BookDepartment department, boolean isSelected) {
        // The cast needs every row to be a BookProvinceDepartment. The department goes to the
        // screen with the state that DepartmentAdapter reports for the tap.
        activity.updateDepartmentView((BookProvinceDepartment) department, isSelected);
    }
}
