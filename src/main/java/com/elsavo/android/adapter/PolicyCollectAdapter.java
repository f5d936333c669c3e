/*
 * Shows favourite policies with the common PolicyListAdapter rows.
 */
package com.elsavo.android.adapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.policy.PolicyCollectActivity;

import java.util.List;

/**
 * The user's favourite policies. The detail screen reports favourite changes back as result 0.
 */
public class PolicyCollectAdapter extends PolicyListAdapter {

    public PolicyCollectAdapter(BaseApplication application, PolicyCollectActivity activity, List policies) {
        // Request code 0 starts the detail screen for a result, so this screen learns of favourite
        // changes.
        super(application, activity, policies, 0);
    }
}
