/*
 * Fetches one page of policies from the policy/list endpoint on a background thread and merges it
 * into the activity's list, where each date has one header row followed by its policies. The
 * static helpers do the merging and are shared with the filtered search task. The task reads its
 * query from the activity's fields, then writes back the list, the loading and paging flags and
 * the footer.
 */
package com.elsavo.android.activity.policy;

import android.os.AsyncTask;

import com.elsavo.android.entity.Policy;
import com.elsavo.android.entity.PolicyCount;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

/**
 * Loads page `page` of the policies of one type for all the subscriptions of bookType (bookId -1)
 * or for one, grouped under date rows.
 */
public class PolicyLoadTask extends AsyncTask<Void, Void, String> {

    private final PolicyActivity activity;

    PolicyLoadTask(PolicyActivity activity) {
        this.activity = activity;
    }

    /**
     * Adds the policies of a policy/list reply to policies, each in the block under the header row
     * of its date (Policy.newObject; kept in policyMap by date). A header counts the policies
     * listed under it and carries total.
     */
    public static void appendPolicies(List policies, Map policyMap, JSONArray array, int total) {
        for (int i = 0; i < array.length(); i++) {
            Policy policy = new Policy();
            // Rows that fail to parse are skipped and are not counted under any header.
            if (!policy.toObject(array.optJSONObject(i))) {
                continue;
            }
            Policy header = (Policy) policyMap.get(policy.getDate());
            if (header == null) {
                header = new Policy();
                // total is set only when the header is created, so an existing header keeps the
                // total it got then.
                header.newObject(policy.getDate(), 0, total);
                policyMap.put(policy.getDate(), header);
                policies.add(header);
            }
            // The policy goes right after the last one already under its header. With the header
            // at index 4 and a count of 2, rows 5 and 6 are taken and the new policy lands at 7,
            // so a date seen again on a later page still grows its own block.
            policies.add(policies.indexOf(header) + header.getCount() + 1, policy);
            header.setCount(header.getCount() + 1);
        }
    }

    /**
     * Appends a search reply, whose rows carry the number of all the policies that match ("total"),
     * keeps that number in count and gives it to the date rows. An empty page keeps the count.
     */
    public static void appendMatches(PolicyCount count, List policies, Map policyMap, JSONArray array) {
        if (array.length() > 0) {
            count.setTotal(array.optJSONObject(0).optInt("total"));
        }
        appendPolicies(policies, policyMap, array, count.getTotal());
    }

    @Override
    protected void onPreExecute() {
        activity.loading = true;
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("policy/list", "book_type", activity.bookType, "booker_id", activity.bookId,
                "type", activity.type, "level", activity.level, "page", activity.page, "count", 20);
    }

    @Override
    protected void onPostExecute(String result) {
        // Cleared before the early returns, so a login or unparsable reply never leaves loading
        // set.
        activity.loading = false;
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        PolicyCount counts = activity.bookType == 1 ? activity.application.levelPolicyCount
                : activity.application.keywordPolicyCount;
        // With bookId -1 the total sums the old and new counts of the type, for example 3 + 5 = 8.
        // The counts come from the level set when bookType is 1, and from the keyword set
        // otherwise.
        int total = activity.bookId == -1 ? counts.getOldCount(activity.type) + counts.getNewCount(activity.type)
                : activity.bookCounts.getTotal();
        JSONArray array = HttpUtils.toArray(result);
        if (array == null) {
            activity.skipPageIncrement = true;
            return;
        }
        appendPolicies(activity.policies, activity.policyMap, array, total);
        // A full page of 20 leaves paging open; a shorter page removes the footer. A last page of
        // exactly 20 still leaves hasMore true.
        activity.hasMore = array.length() == 20;
        if (!activity.hasMore) {
            activity.listView.removeFooterView(activity.loadingView);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
