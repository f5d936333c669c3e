/*
 * Connects BookCategory to CheckListAdapter. The name and checked state come from the category and
 * the screen's map, and toggle keeps the id-0 rule.
 */
package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.CategoryActivity;
import com.elsavo.android.entity.BookCategory;

import java.util.List;
import java.util.Map;

/**
 * Multiple choice of the policy categories, kept in the screen's selectedCategories keyed by id.
 * "不限" (id 0, the first row) stands alone: picking it drops the others, picking another drops
 * it, and it comes back when nothing else is left.
 */
public class CategoryAdapter extends CheckListAdapter {

    private Map selected;

    public CategoryAdapter(BaseApplication application, CategoryActivity activity, List categories, Map selected) {
        super(activity, categories);
        this.selected = selected;
    }

    @Override
    String getName(Object item) {
        return ((BookCategory) item).getName();
    }

    @Override
    boolean isChecked(Object item) {
        return selected.containsKey(((BookCategory) item).getId());
    }

    @Override
    void toggle(Object item) {
        BookCategory category = (BookCategory) item;
        if (category.getId() == 0) {
            // A tap on id 0 always leaves it selected, even if it already was: the map is cleared
            // and the row goes back in.
            selected.clear();
            selected.put(0, category);
        } else {
            selected.remove(0);
            toggleIn(selected, category.getId(), category);
            if (selected.isEmpty()) {
                // items.get(0) is taken to be the id-0 row, so that row must stay first in the
                // list. For example, unchecking the last chosen category puts it back.
                selected.put(0, items.get(0));
            }
        }
    }
}
