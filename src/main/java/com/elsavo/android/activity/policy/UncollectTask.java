/*
 * A CollectTask run with the "rm" action for the given policy id.
 */
package com.elsavo.android.activity.policy;

/**
 * Removes the policy from the favourites.
 */
class UncollectTask extends CollectTask {

    UncollectTask(PolicyDetailActivity activity, int policyId) {
        super(activity, policyId, "rm");
    }
}
