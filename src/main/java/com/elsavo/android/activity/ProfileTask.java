/*
 * Posts for the profile in the background. Unless the reply is a login prompt, it passes the raw
 * reply to the application's saveProfile on the UI thread.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;

import com.elsavo.android.util.HttpUtils;

/**
 * Reads the profile again after a payment, so the membership role the screens show follows it.
 */
class ProfileTask extends AsyncTask<Void, Void, String> {

    private final MemberActivity activity;

    ProfileTask(MemberActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("loginuser/profile");
    }

    @Override
    protected void onPostExecute(String result) {
        if (!activity.handlePleaseLogin(result)) {
            activity.application.saveProfile(result);
        }
    }
}
