/*
 * Runs a check list of PolicyFilter departments whose checked state lives in a private working
 * list. The screen hands in its current choice with setSelected, and the rows read it through
 * isChecked. Taps change it through toggle, and the screen reads the result back with getSelected.
 */
package com.elsavo.android.adapter;

import android.content.Context;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.entity.PolicyFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple choice of the departments to filter by, made on a copy of the screen's selected
 * filters. "不限" (id 0, the first row) stands alone, as in CategoryAdapter.
 */
public class DepartmentAdapter3 extends CheckListAdapter {

    /**
     * This is null until setSelected runs, so setSelected must be called before the list is drawn
     * or tapped.
     */
    private List selected;

    public DepartmentAdapter3(BaseApplication application, Context context, List departments) {
        super(context, departments);
    }

    /** The dialog works on a copy, so a cancelled dialog leaves the screen's choice as it was. */
    public void setSelected(List selected) {
        this.selected = new ArrayList(selected);
    }

    public List getSelected() {
        // Returns the working copy itself, so later toggles keep changing the list the caller
        // holds.
        return selected;
    }

    @Override
    String getName(Object item) {
        return ((PolicyFilter) item).getName();
    }

    @Override
    boolean isChecked(Object item) {
        return indexOf(((PolicyFilter) item).getId()) != -1;
    }

    /**
     * Filters restored from the history are other objects than the rows, so they match by id.
     */
    private int indexOf(int id) {
        for (int i = 0; i < selected.size(); i++) {
            if (((PolicyFilter) selected.get(i)).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    void toggle(Object item) {
        PolicyFilter department = (PolicyFilter) item;
        // Choosing id 0 makes it the only entry. For example, [5, 7] becomes [0].
        if (department.getId() == 0) {
            selected.clear();
            selected.add(department);
        } else {
            // Any other row first drops id 0. For example, [0] with a tap on 5 becomes [5].
            if (indexOf(0) != -1) {
                selected.remove(indexOf(0));
            }
            if (indexOf(department.getId()) != -1) {
                selected.remove(indexOf(department.getId()));
            } else {
                selected.add(department);
            }
            // Unchecking the last department falls back to the first row, so the list is never
            // left empty. For example, [5] with a tap on 5 becomes [items.get(0)].
            if (selected.isEmpty()) {
                selected.add(items.get(0));
            }
        }
    }
}
