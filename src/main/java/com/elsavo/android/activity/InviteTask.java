/*
 * Shows a loading dialog, then posts for page 1 with a count of 5. On the UI thread it rebuilds
 * the application's friendInvites from the reply, attaches a fresh adapter to the invite list and
 * decides whether the more button shows.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;
import android.view.View;

import com.elsavo.android.adapter.InviteAdapter;
import com.elsavo.android.entity.InvitedUser;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the first five invited friends for the preview list of the invite screen.
 */
class InviteTask extends AsyncTask<Void, Void, String> {

    private final InviteActivity activity;

    InviteTask(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog(null);
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("loginuser/invitees", "page", 1, "count", 5);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        activity.removeTask(this);
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONArray users = HttpUtils.toArray(result);
        // Clearing first makes a reload replace the preview rather than add to it; a null reply
        // leaves the list empty.
        activity.application.friendInvites.clear();
        try {
            for (int i = 0; users != null && i < users.length(); i++) {
                InvitedUser user = new InvitedUser();
                if (user.toObject(users.getJSONObject(i))) {
                    activity.application.friendInvites.add(user);
                }
            }
        } catch (JSONException e) {
        }
        activity.inviteList.setAdapter(new InviteAdapter(activity.application, activity, activity.application.friendInvites));
        // The button follows the total in userInfo, not the length of this reply: with 7 invites
        // it shows, and with 5 it hides.
        activity.moreButton.setVisibility(activity.application.userInfo.getInviteCount() > 5 ? View.VISIBLE : View.GONE);
    }
}
