/*
 * Merges the server's read history into the application's viewPolicyLogsMap, keyed by policy id,
 * each entry tagged with the current user's uid. It then refreshes the list adapter so rows can
 * reflect it.
 */
package com.elsavo.android.activity.policy;

import android.os.AsyncTask;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.entity.ViewPolicyLogs;
import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.StringUtils;

/**
 * Brings in the policies the logged-in user has read elsewhere (policy/viewlog, a comma list of
 * ids), so the list marks them as read. It needs nothing from the intent.
 */
class BookInfoTask extends AsyncTask<Void, Void, String> {

    private final OnePolicyActivity activity;

    BookInfoTask(OnePolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Without a token no request is made, and the result is null.
        return StringUtils.isEmpty(activity.application.token) ? null : HttpUtils.post("policy/viewlog");
    }

    @Override
    protected void onPostExecute(String result) {
        if (activity.handlePleaseLogin(result) || StringUtils.isEmpty(result)) {
            return;
        }
        BaseApplication app = activity.application;
        // Each comma piece is trimmed and parsed. For example, "12, 7,x" gives ids 12 and 7, and
        // "x" is skipped by the empty catch. A repeated id puts a fresh entry under the same key.
        for (String id : result.split(",")) {
            try {
                ViewPolicyLogs log = new ViewPolicyLogs();
                log.setUserId(app.userInfo.getUid());
                log.setPolicyId(Integer.parseInt(id.trim()));
                app.viewPolicyLogsMap.put(log.getPolicyId(), log);
            } catch (NumberFormatException e) {
            }
        }
        activity.adapter.notifyDataSetChanged();
    }
}
