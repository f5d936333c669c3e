/*
 * Runs both subscription-list requests on a background thread and handles the replies on the main
 * thread. The application's lists are replaced only when neither reply asks for login, both
 * replies are non-null and both are saved; any failure leaves the previous lists and count in
 * place. In every case the elapsed time is logged, the broadcast is sent and the service stops.
 */
package com.elsavo.android.service;

import android.os.AsyncTask;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.util.AnalyticsManager;
import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshes both subscription lists and their counts, in the preferences and in the application,
 * then tells the screens through the broadcast and stops the service.
 */
class BookDataTask extends AsyncTask<Void, Void, String[]> {

    private final GetBookDataService service;

    BookDataTask(GetBookDataService service) {
        this.service = service;
    }

    @Override
    protected void onPreExecute() {
        // The timestamp is taken on the main thread before the requests start, so the logged time
        // covers both of them.
        service.timestamp = System.currentTimeMillis();
    }

    @Override
    protected String[] doInBackground(Void... params) {
        return new String[]{HttpUtils.post("policy/subscribe_list"), HttpUtils.post("policy/keyword_subscribe_list")};
    }

    @Override
    protected void onPostExecute(String[] result) {
        BaseApplication app = service.app;
        if (!service.handleLoginRequired(result[0]) && !service.handleLoginRequired(result[1])
                && result[0] != null && result[1] != null
                && GetBookDataService.saveBooks(service, "sp_level_book", result[0])
                && GetBookDataService.saveBooks(service, "sp_keyword_book", result[1])) {
            // The lists are cleared just before reading, so readBooks refills them instead of
            // adding to old entries.
            app.levelBooks.clear();
            app.keywordBooks.clear();
            try {
                GetBookDataService.readBooks(app.levelBooks, true, result[0]);
                GetBookDataService.readBooks(app.keywordBooks, false, result[1]);
                app.levelPolicyCount.toObject(new JSONObject(PreferenceUtils.getString(service, "sp_level_book_count")));
                app.keywordPolicyCount.toObject(new JSONObject(PreferenceUtils.getString(service, "sp_keyword_book_count")));
            } catch (JSONException e) {
            }
            // count is the total of both lists; for example, 3 level and 2 keyword subscriptions
            // give 5.
            service.count = app.levelBooks.size() + app.keywordBooks.size();
            PreferenceUtils.putLong(service, "sp_last_get_data_time", System.currentTimeMillis());
        }
        AnalyticsManager.getInstance().log("book data: " + service.count + " books in "
                + (System.currentTimeMillis() - service.timestamp) + " ms");
        GetBookDataService.sendBookDataBroadcast(service);
        service.stopSelf();
    }
}
