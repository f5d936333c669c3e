/*
 * Only when the application holds a token does the background step post for the message count. On
 * the UI thread, the reply's unread field goes into userStatus and MainActivity redraws its
 * counts.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;

import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.StringUtils;

import org.json.JSONObject;

/**
 * Refreshes the unread message count of a logged-in user, then the badges of the main screen.
 */
class DataLoadTask extends AsyncTask<Void, Void, String> {

    private final MainActivity activity;

    DataLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return StringUtils.isEmpty(activity.application.token) ? null : HttpUtils.post("message/count");
    }

    @Override
    protected void onPostExecute(String result) {
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONObject count = HttpUtils.toObject(result);
        // A reply that gives no object leaves userStatus as it was, but refreshCounts still runs.
        if (count != null) {
            activity.application.userStatus = count.optInt("unread");
        }
        activity.refreshCounts();
    }
}
