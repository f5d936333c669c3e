/*
 * Adds or removes one policy from the favourites, with the action chosen by the constructor and
 * defaulting to "add". The reply's status field decides the toast. A member-only status gets its
 * own message, other errors get a message matching the action, and success shows nothing.
 */
package com.elsavo.android.activity.policy;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elsavo.android.util.HttpUtils;

import org.json.JSONObject;

/**
 * Adds the policy to the favourites; the reply status is "ok" or "error - reason".
 */
class CollectTask extends AsyncTask<Void, Void, String> {

    private final PolicyDetailActivity activity;
    private final int policyId;
    private final String action;

    CollectTask(PolicyDetailActivity activity, int policyId) {
        this(activity, policyId, "add");
    }

    CollectTask(PolicyDetailActivity activity, int policyId, String action) {
        this.activity = activity;
        this.policyId = policyId;
        this.action = action;
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("policy/favorite", "policy_id", policyId, "action", action);
    }

    @Override
    protected void onPostExecute(String result) {
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONObject reply = HttpUtils.toObject(result);
        // A reply that cannot be parsed counts as "error", so it reaches the failure toast.
        String status = reply == null ? "error" : reply.optString("status");
        // The member-only test comes first so that it wins if the status also contains "error".
        if (status.contains("member only")) {
            Toast.makeText(activity, "非会员无法收藏此类政策", Toast.LENGTH_SHORT).show();
        } else if (status.contains("error")) {
            Toast.makeText(activity, "add".equals(action) ? "收藏失败" : "取消收藏失败", Toast.LENGTH_SHORT).show();
        }
    }
}
