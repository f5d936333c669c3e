/*
 * Posts for one page of 20 point-log entries of the activity's type and page. On the UI thread it
 * parses each entry, appends it to the application's earned or used list and refreshes the
 * adapter.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;

import com.elsavo.android.entity.IntegrationLog;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * Loads page `page` of the point log of `type` (0 earned, 1 used) into the application's list.
 */
class IntegrationTask extends AsyncTask<Void, Void, String> {

    private final IntegrationDetailActivity activity;

    IntegrationTask(IntegrationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("loginuser/integration_log", "type", activity.type, "page", activity.page, "count", 20);
    }

    @Override
    protected void onPostExecute(String result) {
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONArray logs = HttpUtils.toArray(result);
        // Type 0 fills earnedPoints; every other value fills usedPoints.
        List target = activity.type == 0 ? activity.application.earnedPoints : activity.application.usedPoints;
        try {
            // Entries that fail toObject are skipped, and a JSONException stops the loop but keeps
            // what was already added.
            for (int i = 0; logs != null && i < logs.length(); i++) {
                IntegrationLog log = new IntegrationLog();
                if (log.toObject(logs.getJSONObject(i))) {
                    target.add(log);
                }
            }
        } catch (JSONException e) {
        }
        activity.adapter.notifyDataSetChanged();
    }
}
