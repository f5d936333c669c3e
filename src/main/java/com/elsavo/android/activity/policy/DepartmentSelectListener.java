/*
 * On confirm, replaces the activity's selected departments with the dialog adapter's selection and
 * writes their names, comma-joined, into the department text.
 */
package com.elsavo.android.activity.policy;

import android.widget.ListAdapter;

import com.elsavo.android.adapter.DepartmentAdapter3;
import com.elsavo.android.dialog.SelectDialog;
import com.elsavo.android.entity.PolicyFilter;

/**
 * Takes over the departments chosen in the department dialog and shows them ("不限" stays when
 * nothing else is chosen).
 */
class DepartmentSelectListener implements SelectDialog.OnSelectListener {

    private final PolicyFilterActivity activity;

    DepartmentSelectListener(PolicyFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ListAdapter adapter) {
        activity.selectedDepartments.clear();
        // The cast requires the dialog to have been given a DepartmentAdapter3.
        activity.selectedDepartments.addAll(((DepartmentAdapter3) adapter).getSelected());
        StringBuilder names = new StringBuilder();
        for (Object department : activity.selectedDepartments) {
            // A comma goes before every name but the first, so [A, B, C] gives "A,B,C".
            names.append(names.length() > 0 ? "," : "").append(((PolicyFilter) department).getName());
        }
        activity.departmentText.setText(names);
    }
}
