/*
 * Department check list. toggle flips the department in the shared map by id and passes the new
 * state to onToggled, which subclasses redirect to their own screen. The public constructor serves
 * DepartmentActivity; the package constructor serves the subclasses, which may pass any Context.
 */
package com.elsavo.android.adapter;

import android.content.Context;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.DepartmentActivity;
import com.elsavo.android.entity.BookDepartment;

import java.util.List;
import java.util.Map;

/**
 * Multiple choice of the national departments. The selection map is the screen's own, keyed by
 * id; after each tap the screen updates its chips through onToggled, which the province, city and
 * area adapters override.
 */
public class DepartmentAdapter extends CheckListAdapter {

    private DepartmentActivity activity;
    private Map selected;

    public DepartmentAdapter(BaseApplication application, DepartmentActivity activity, List departments, Map selected) {
        // Delegates to the package constructor and then sets activity, which only onToggled here
        // reads. Subclasses built through the other constructor leave it null and so must override
        // onToggled.
        this(activity, departments, selected);
        this.activity = activity;
    }

    DepartmentAdapter(Context context, List departments, Map selected) {
        super(context, departments);
        this.selected = selected;
    }

    @Override
    String getName(Object item) {
        return ((BookDepartment) item).getName();
    }

    @Override
    boolean isChecked(Object item) {
        return selected.containsKey(((BookDepartment) item).getId());
    }

    @Override
    void toggle(Object item) {
        BookDepartment department = (BookDepartment) item;
        onToggled(department, toggleIn(selected, department.getId(), department));
    }

    void onToggled(BookDepartment department, boolean isSelected) {
        activity.updateDepartmentView(department, isSelected);
    }
}
