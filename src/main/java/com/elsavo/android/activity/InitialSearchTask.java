/*
 * Resets SearchActivity's paging state before NextPageTask's own preparation marks the search as
 * loading: page 1, more pages expected and a match total of zero.
 */
package com.elsavo.android.activity;

/**
 * Loads the first page of a new search.
 */
class InitialSearchTask extends NextPageTask {

    InitialSearchTask(SearchActivity activity, byte unused) {
        super(activity, unused);
    }

    @Override
    protected void onPreExecute() {
        activity.pageIndex = 1;
        activity.hasMore = true;
        activity.keepPage = false;
        activity.policyCount.setTotal(0);
        super.onPreExecute();
    }
}
