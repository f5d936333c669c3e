package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.CityActivity;
import com.elsavo.android.entity.BookCityDepartment;

import java.util.List;
import java.util.Map;

/**
 * Multiple choice of the departments of a city. The selection map is the screen's own, keyed by
 * id; after each tap the screen updates its chips.
 */
public class CityDepartmentAdapter extends CheckListAdapter {

    private CityActivity activity;
    private Map selected;

    public CityDepartmentAdapter(BaseApplication application, CityActivity activity, List departments, Map selected) {
        super(activity, departments);
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    String getName(Object item) {
        return ((BookCityDepartment) item).getName();
    }

    @Override
    boolean isChecked(Object item) {
        return selected.containsKey(((BookCityDepartment) item).getId());
    }

    @Override
    void toggle(Object item) {
        BookCityDepartment department = (BookCityDepartment) item;
        activity.setDepartmentSelected(department, toggleIn(selected, department.getId(), department));
    }
}
