/*
 * Adds no behaviour of its own; all loading comes from PolicyPageLoadTask, built over the
 * filter-detail activity.
 */
package com.elsavo.android.activity.policy;

/**
 * Loads the first page of the filtered policies.
 */
class InitialPolicyLoadTask extends PolicyPageLoadTask {

    InitialPolicyLoadTask(PolicyFilterDetailActivity activity) {
        super(activity);
    }
}
