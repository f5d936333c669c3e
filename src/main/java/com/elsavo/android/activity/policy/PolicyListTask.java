/*
 * Loads one page of the policy list for OnePolicyActivity with all its filter fields and appends
 * the parsed policies to the shared list. The loading flag is raised before the request and
 * dropped as soon as any reply arrives.
 */
package com.elsavo.android.activity.policy;

import android.os.AsyncTask;

import com.elsavo.android.entity.Policy;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;

/**
 * Loads page `page` of the policies of one date, for one subscription or all of bookType (-1 for
 * none, as from the search), narrowed by the search or filter the date row was tapped in.
 */
class PolicyListTask extends AsyncTask<Void, Void, String> {

    private final OnePolicyActivity activity;

    PolicyListTask(OnePolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.loading = true;
    }

    @Override
    protected String doInBackground(Void... params) {
        // A department of "0" is sent as null; any other value, such as "3,8", goes as it is.
        return HttpUtils.post("policy/list", "book_type", activity.bookType, "booker_id", activity.bookId,
                "type", activity.type, "level", activity.level, "date", activity.date, "keyword", activity.keyword,
                "category", activity.category, "org_ids", "0".equals(activity.department) ? null : activity.department,
                "page", activity.page, "count", 20);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.loading = false;
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONArray array = HttpUtils.toArray(result);
        // A reply that is not an array adds no rows and sets skipPageIncrement for the activity to
        // read.
        if (array == null) {
            activity.skipPageIncrement = true;
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            Policy policy = new Policy();
            // Rows that toObject rejects are skipped, yet hasMore below counts raw items, so 20
            // items with one bad row still mean more pages.
            if (policy.toObject(array.optJSONObject(i))) {
                activity.policies.add(policy);
            }
        }
        activity.hasMore = array.length() == 20;
        if (!activity.hasMore) {
            activity.listView.removeFooterView(activity.loadingView);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
