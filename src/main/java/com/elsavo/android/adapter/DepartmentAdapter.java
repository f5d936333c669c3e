package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.DepartmentActivity;
import com.elsavo.android.entity.BookDepartment;

import java.util.List;
import java.util.Map;

/**
 * Multiple choice of the national departments. The selection map is the screen's own, keyed by
 * id; after each tap the screen updates its chips.
 */
public class DepartmentAdapter extends CheckListAdapter {

    private DepartmentActivity activity;
    private Map selected;

    public DepartmentAdapter(BaseApplication application, DepartmentActivity activity, List departments, Map selected) {
        super(activity, departments);
        this.activity = activity;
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
        activity.updateDepartmentView(department, toggleIn(selected, department.getId(), department));
    }
}
