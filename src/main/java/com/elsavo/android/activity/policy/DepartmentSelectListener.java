package com.elsavo.android.activity.policy;

import com.elsavo.android.dialog.SelectDialog;
import com.elsavo.android.entity.PolicyFilter;

/**
 * Shows the departments chosen in the department dialog (its adapter edits selectedDepartments
 * in place; "不限" stays when nothing else is chosen).
 */
class DepartmentSelectListener implements SelectDialog.OnSelectListener {

    private final PolicyFilterActivity activity;

    DepartmentSelectListener(PolicyFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        StringBuilder names = new StringBuilder();
        for (Object department : activity.selectedDepartments) {
            names.append(names.length() > 0 ? "," : "").append(((PolicyFilter) department).getName());
        }
        activity.departmentText.setText(names);
    }
}
