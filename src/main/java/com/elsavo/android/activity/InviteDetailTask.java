/*
 * Shows a loading dialog, then posts for one page of 20 invitees. On the UI thread it closes the
 * dialog, deregisters itself from the activity and appends every parsed entry to the application's
 * invitedUsers.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;

import com.elsavo.android.entity.InvitedUser;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads page `page` (20 a page) of the invited friends into the application's list.
 */
class InviteDetailTask extends AsyncTask<Void, Void, String> {

    private final InviteDetailActivity activity;

    InviteDetailTask(InviteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog(null);
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("loginuser/invitees", "page", activity.page, "count", 20);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        // removeTask runs before the login check, so the activity stops tracking this task on
        // every outcome.
        activity.removeTask(this);
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONArray users = HttpUtils.toArray(result);
        try {
            // Entries are appended rather than replaced, so page 2 follows page 1. A null array
            // adds nothing, and a JSONException keeps the entries read so far.
            for (int i = 0; users != null && i < users.length(); i++) {
                InvitedUser user = new InvitedUser();
                if (user.toObject(users.getJSONObject(i))) {
                    activity.application.invitedUsers.add(user);
                }
            }
        } catch (JSONException e) {
        }
        activity.adapter.notifyDataSetChanged();
    }
}
