package com.elsavo.android.activity.policy;

/**
 * Loads the first page of the filtered policies.
 */
class InitialPolicyLoadTask extends PolicyPageLoadTask {

    InitialPolicyLoadTask(PolicyFilterDetailActivity activity) {
        super(activity);
    }

    @Override
    protected void onPreExecute() {
        activity.page = 1;
        activity.hasMore = true;
        activity.policyCount.setTotal(0);
        super.onPreExecute();
    }
}
