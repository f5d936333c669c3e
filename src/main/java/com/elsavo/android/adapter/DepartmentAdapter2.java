package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.AreaActivity;
import com.elsavo.android.entity.BookAreaDepartment;

import java.util.List;
import java.util.Map;

/**
 * Multiple choice of the departments of an area. The selection map is the screen's own, keyed by
 * id; after each tap the screen updates its chips.
 */
public class DepartmentAdapter2 extends CheckListAdapter {

    private AreaActivity activity;
    private Map selected;

    public DepartmentAdapter2(BaseApplication application, AreaActivity activity, List departments, Map selected) {
        super(activity, departments);
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    String getName(Object item) {
        return ((BookAreaDepartment) item).getName();
    }

    @Override
    boolean isChecked(Object item) {
        return selected.containsKey(((BookAreaDepartment) item).getId());
    }

    @Override
    void toggle(Object item) {
        BookAreaDepartment department = (BookAreaDepartment) item;
        activity.setDepartmentSelected(department, toggleIn(selected, department.getId(), department));
    }
}
