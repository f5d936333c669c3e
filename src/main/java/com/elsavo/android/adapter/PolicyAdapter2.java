/*
 * Gives PolicyFilterDetailActivity the shared policy list behaviour with request code 0.
 */
package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.policy.PolicyFilterDetailActivity;

import java.util.List;

/**
 * Filter results, grouped by date. The detail screen reports favourite changes back as result 0;
 * the screen gathers them in the changedCollectIds list it also hands in here.
 */
public class PolicyAdapter2 extends PolicyListAdapter {

    public PolicyAdapter2(BaseApplication application, PolicyFilterDetailActivity activity, List policies,
            List changedCollectIds) {
        // Request code 0 starts the detail screen for a result. Header taps reach openOnePolicy
        // because the activity is a PolicyFilterDetailActivity.
        super(application, activity, policies, 0);
    }
}
