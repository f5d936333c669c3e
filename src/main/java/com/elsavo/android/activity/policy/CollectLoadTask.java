/*
 * Fetches every page of favourites in one background run and builds the list only once all replies
 * are in. doInBackground keeps each raw reply. onPostExecute parses the replies in order, stops at
 * the first one that asks for login, and otherwise installs a new PolicyCollectAdapter over the
 * activity's policies.
 */
package com.elsavo.android.activity.policy;

import android.os.AsyncTask;
import android.view.View;

import com.elsavo.android.adapter.PolicyCollectAdapter;
import com.elsavo.android.entity.Policy;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads all the user's favourites, page after page, and shows them.
 */
class CollectLoadTask extends AsyncTask<Void, Void, List<String>> {

    private final PolicyCollectActivity activity;

    CollectLoadTask(PolicyCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        List<String> pages = new ArrayList<String>();
        // Paging stops at the first reply that is not an array or holds fewer than 20 items. For
        // example, 45 favourites take pages 1, 2 and 3 (20, 20, 5), while exactly 40 also needs a
        // third, empty page. Cancelling ends the loop after the current page.
        for (int page = 1; ; page++) {
            String reply = HttpUtils.post("policy/favorites", "page", page, "count", 20);
            pages.add(reply);
            JSONArray array = HttpUtils.toArray(reply);
            if (array == null || array.length() < 20 || isCancelled()) {
                return pages;
            }
        }
    }

    @Override
    protected void onPostExecute(List<String> pages) {
        activity.dismissLoadingDialog();
        for (String reply : pages) {
            // A login prompt in any page ends the run with no adapter set, even though earlier
            // pages have already been added to policies.
            if (activity.handlePleaseLogin(reply)) {
                return;
            }
            JSONArray array = HttpUtils.toArray(reply);
            for (int i = 0; array != null && i < array.length(); i++) {
                Policy policy = new Policy();
                // Items that toCollectObject rejects are dropped.
                if (policy.toCollectObject(array.optJSONObject(i))) {
                    activity.policies.add(policy);
                }
            }
        }
        activity.adapter = new PolicyCollectAdapter(activity.application, activity, activity.policies);
        activity.listView.setAdapter(activity.adapter);
        activity.noDataLayout.setVisibility(activity.policies.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
