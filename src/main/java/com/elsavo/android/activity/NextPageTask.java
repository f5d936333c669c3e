/*
 * Base task for search paging, which first flags SearchActivity as loading. It posts the keyword,
 * level, category and pageIndex with a count of 20. On the UI thread, PolicyLoadTask.appendMatches
 * merges the reply into policies, policyMap and policyCount, and the task updates the count, the
 * empty state and the footer. InitialSearchTask resets the paging fields before this runs.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;
import android.view.View;

import com.elsavo.android.activity.policy.PolicyLoadTask;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;

/**
 * Loads page `pageIndex` of the policies whose title holds the keyword (narrowed by level and
 * category, -1 for any) under date rows, and shows how many match.
 */
class NextPageTask extends AsyncTask<Void, Void, String> {

    final SearchActivity activity;

    NextPageTask(SearchActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.loading = true;
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("policy/list", "keyword", activity.keyword, "level", activity.level,
                "category", activity.category, "page", activity.pageIndex, "count", 20);
    }

    @Override
    protected void onPostExecute(String result) {
        // loading is cleared on every outcome, including login prompts and unreadable replies.
        activity.loading = false;
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONArray array = HttpUtils.toArray(result);
        if (array == null) {
            // With no array, the task sets keepPage and leaves the list, the count and the footer
            // untouched.
            activity.keepPage = true;
            return;
        }
        PolicyLoadTask.appendMatches(activity.policyCount, activity.policies, activity.policyMap, array);
        activity.countText.setText(String.valueOf(activity.policyCount.getTotal()));
        activity.countLayout.setVisibility(activity.policies.isEmpty() ? View.GONE : View.VISIBLE);
        activity.noDataLayout.setVisibility(activity.policies.isEmpty() ? View.VISIBLE : View.GONE);
        activity.resultList.setVisibility(activity.policies.isEmpty() ? View.GONE : View.VISIBLE);
        // A full page of 20 means more may follow; 19 or fewer ends paging and removes the loading
        // footer.
        activity.hasMore = array.length() == 20;
        if (!activity.hasMore) {
            activity.resultList.removeFooterView(activity.loadingFooter);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
