/*
 * Search-screen version of PolicyListAdapter that keeps the default request code.
 */
package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.SearchActivity;

import java.util.List;

/**
 * Search results, grouped by date. Request code 0 belongs to speech recognition on the search
 * screen, so the detail screen is started without a result.
 */
public class PolicyListAdapter2 extends PolicyListAdapter {

    public PolicyListAdapter2(BaseApplication application, SearchActivity activity, List policies) {
        // The three-argument constructor passes -1, so the detail screen returns no result. Header
        // taps go to SearchActivity.openPolicy.
        super(application, activity, policies);
    }
}
