/*
 * Uses PolicyListAdapter unchanged for PolicyActivity and only fixes the detail request code.
 */
package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.policy.PolicyActivity;

import java.util.List;

/**
 * Policy list of one subscription, grouped by date. The detail screen reports favourite changes
 * back as result 0.
 */
public class PolicyAdapter extends PolicyListAdapter {

    public PolicyAdapter(BaseApplication application, PolicyActivity activity, List policies) {
        // Request code 0 starts the detail screen for a result. Header taps go to
        // PolicyActivity.openPolicy.
        super(application, activity, policies, 0);
    }
}
