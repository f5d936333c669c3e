package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.ProvinceActivity;
import com.elsavo.android.entity.BookProvinceDepartment;

import java.util.List;
import java.util.Map;

/**
 * Multiple choice of the departments of a province. The selection map is the screen's own, keyed by
 * id; after each tap the screen updates its chips.
 */
public class ProvinceDepartmentAdapter extends CheckListAdapter {

    private ProvinceActivity activity;
    private Map selected;

    public ProvinceDepartmentAdapter(BaseApplication application, ProvinceActivity activity, List departments, Map selected) {
        super(activity, departments);
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    String getName(Object item) {
        return ((BookProvinceDepartment) item).getName();
    }

    @Override
    boolean isChecked(Object item) {
        return selected.containsKey(((BookProvinceDepartment) item).getId());
    }

    @Override
    void toggle(Object item) {
        BookProvinceDepartment department = (BookProvinceDepartment) item;
        activity.updateDepartmentView(department, toggleIn(selected, department.getId(), department));
    }
}
