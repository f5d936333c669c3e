/*
 * Runs the filtered policy search in the background and merges the page into the filter detail
 * screen's date-grouped list through PolicyLoadTask.appendMatches, which also tracks how many
 * policies match in all.
 */
package com.elsavo.android.activity.policy;

import android.os.AsyncTask;
import android.view.View;

import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;

/**
 * Loads page `page` of the filtered policies (keyword, type, published within `time` days, the
 * chosen departments) under date rows, and shows how many match.
 */
class PolicyPageLoadTask extends AsyncTask<Void, Void, String> {

    final PolicyFilterDetailActivity activity;

    PolicyPageLoadTask(PolicyFilterDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.loading = true;
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("policy/list", "book_type", activity.bookType, "booker_id", activity.bookId,
                "keyword", activity.keyword, "type", activity.type, "days", activity.time,
                "org_ids", "0".equals(activity.department) ? null : activity.department,
                "page", activity.page, "count", 20);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.loading = false;
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONArray array = HttpUtils.toArray(result);
        if (array == null) {
            activity.refreshing = true;
            return;
        }
        // appendMatches updates policyCount from the first row before the count text is set, so
        // the text shows the new total. An empty page leaves the old total shown.
        PolicyLoadTask.appendMatches(activity.policyCount, activity.policies, activity.policyMap, array);
        activity.countText.setText("共找到" + activity.policyCount.getTotal() + "条政策");
        // The empty text shows only when nothing at all has been loaded, not when just this page
        // came back empty.
        activity.noDataText.setVisibility(activity.policies.isEmpty() ? View.VISIBLE : View.GONE);
        // Fewer than 20 rows ends paging and removes the footer.
        activity.hasMore = array.length() == 20;
        if (!activity.hasMore) {
            activity.listView.removeFooterView(activity.footerView);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
