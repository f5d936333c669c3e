/*
 * Runs one paged company search for the join-company screen. onPreExecute raises the activity's
 * loading flag, the background step posts keyword and page to info/companys, and onPostExecute
 * appends the parsed companies to the activity's companies list. All state lives on the activity:
 * this task only reads keyword and page, and writes loading, skipPageIncrement, hasMore and the
 * list views.
 */
package com.elsavo.android.activity.company;

import android.os.AsyncTask;
import android.view.View;

import com.elsavo.android.entity.Company;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads page `page` of the companies whose name holds the keyword.
 */
class CompanySearchTask extends AsyncTask<Void, Void, String> {

    private final JoinCompanyActivity activity;

    CompanySearchTask(JoinCompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.loading = true;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The count of 20 sent here must match the hasMore test below.
        return HttpUtils.post("info/companys", "keyword", activity.keyword, "page", activity.page, "count", 20);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.loading = false;
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONArray array = HttpUtils.toArray(result);
        if (array == null) {
            // A reply that is not an array adds no rows and sets skipPageIncrement for the
            // activity to read.
            activity.skipPageIncrement = true;
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Company company = new Company();
            company.setId(item.optInt("id"));
            company.setName(item.optString("name"));
            activity.companies.add(company);
        }
        // A full page of 20 means more may follow. For example, 20 rows keep the footer, while 7
        // rows remove it and stop paging.
        activity.hasMore = array.length() == 20;
        if (!activity.hasMore) {
            activity.resultListView.removeFooterView(activity.loadingView);
        }
        if (activity.companies.isEmpty()) {
            activity.noDataLayout.setVisibility(View.VISIBLE);
            activity.resultListView.setVisibility(View.GONE);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
