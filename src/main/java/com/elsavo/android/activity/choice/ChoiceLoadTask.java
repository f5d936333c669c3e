/*
 * Loads one page of up to 20 policies for the industries in activity.selectedIds, using
 * activity.page. The loading flag is raised before the request and cleared when the task ends.
 * Each reply item becomes a Policy, with the source field going to agencyName, and is appended to
 * items. The adapter is then notified. A short page ends paging: hasMore turns false and the
 * footer is removed from the list view.
 */
package com.elsavo.android.activity.choice;

import android.os.AsyncTask;

import com.elsavo.android.entity.Policy;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads page `page` of the 入选政策 of the chosen industries (all when selectedIds is null).
 */
class ChoiceLoadTask extends AsyncTask<Void, Void, String> {

    private final ChoiceActivity activity;

    ChoiceLoadTask(ChoiceActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The flag is set on the main thread before the request starts. It is cleared again at the
        // start of onPostExecute, even when login handling returns early.
        activity.loading = true;
    }

    @Override
    protected String doInBackground(Void... params) {
        // selectedIds and page are read when the request runs, so both must be set before
        // execute().
        return HttpUtils.post("choice/list", "industry_ids", activity.selectedIds, "page", activity.page, "count", 20);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.loading = false;
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONArray array = HttpUtils.toArray(result);
        // A reply with no parsable array sets pageAdvanced and returns. hasMore and the footer are
        // left as they were.
        if (array == null) {
            activity.pageAdvanced = true;
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Policy policy = new Policy();
            policy.setId(item.optInt("id"));
            policy.setTitle(item.optString("title"));
            policy.setUrl(item.optString("url"));
            policy.setDate(item.optString("date"));
            policy.setAgencyName(item.optString("source"));
            activity.items.add(policy);
        }
        // Only a full page of 20 keeps paging open. For example, a page of 20 keeps the footer
        // while a page of 7 removes it. After a last page of exactly 20, the next request returns
        // 0 items and that removes the footer.
        activity.hasMore = array.length() == 20;
        if (!activity.hasMore) {
            activity.listView.removeFooterView(activity.footerView);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
