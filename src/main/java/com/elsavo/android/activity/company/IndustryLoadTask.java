/*
 * Fetches the industry map from info/industry while a loading dialog shows, then fills the
 * application-wide industries list. It then builds the list adapter over that list and the
 * activity's selectedIndustries. The adapter is set only after sorting, so rows first appear in
 * code order.
 */
package com.elsavo.android.activity.company;

import android.os.AsyncTask;

import com.elsavo.android.adapter.IndustryAdapter;
import com.elsavo.android.entity.Industry;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Loads the industries ({"code":"name",...}) once into the application, in code order, and shows
 * them.
 */
class IndustryLoadTask extends AsyncTask<Void, Void, String> {

    private final CompanyIndustryActivity activity;

    IndustryLoadTask(CompanyIndustryActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("info/industry");
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONObject industries = HttpUtils.toObject(result);
        // A null reply object gives a null iterator, so the loop does nothing. keys() comes back
        // raw, hence the cast. Entries are appended to whatever the application list already
        // holds.
        for (Iterator keys = industries == null ? null : industries.keys(); keys != null && keys.hasNext(); ) {
            String code = (String) keys.next();
            activity.application.industries.add(new Industry(code, industries.optString(code)));
        }
        Collections.sort(activity.application.industries, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                String first = ((Industry) a).getId();
                String second = ((Industry) b).getId();
                // Orders codes by length first, then lexically, so numeric codes sort by value.
                // "9" comes before "10", where a plain compareTo would put "10" first. Codes of
                // equal length, such as "12" and "03", compare char by char.
                return first.length() != second.length() ? first.length() - second.length() : first.compareTo(second);
            }
        });
        // The adapter wraps the same application list and selection set, so later changes to
        // either show after notifyDataSetChanged.
        activity.adapter = new IndustryAdapter(activity.application, activity, activity.application.industries,
                activity.selectedIndustries);
        activity.listView.setAdapter(activity.adapter);
    }
}
