/*
 * Copies the level and category chosen in the filter popup into SearchActivity and starts a new
 * search with them.
 */
package com.elsavo.android.activity;

import com.elsavo.android.popup.FilterPopupWindow;

/**
 * Searches again with the level and category picked in the filter popup.
 */
class FilterSelectListener implements FilterPopupWindow.OnFilterSelectListener {

    private final SearchActivity activity;

    FilterSelectListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterSelected(int level, int category) {
        activity.level = level;
        activity.category = category;
        // The fields are assigned first because the new search reads them.
        activity.startSearch();
    }
}
