/*
 * Sends the in-memory password as the old one and newPsw as the new one in a background post,
 * wrapped by the activity's loading dialog.
 */
package com.elsavo.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.PreferenceUtils;

/**
 * Changes the password from the stored one to newPsw and keeps the new one on success.
 */
class ChangePswTask extends AsyncTask<Void, Void, String> {

    private final ChangePswActivity activity;
    private final String newPsw;

    ChangePswTask(ChangePswActivity activity, String newPsw) {
        this.activity = activity;
        this.newPsw = newPsw;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("loginuser/change_passwd", "old_pwd", activity.application.password, "new_pwd", newPsw);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            // On an expired login the user is sent to LoginActivity with isFinish true, and this
            // screen stays open.
            activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("isFinish", true));
            return;
        }
        if (HttpUtils.errorCode(result) == 0) {
            // Updates both the in-memory copy and the stored preference, so a further change sends
            // the correct old password.
            activity.application.password = newPsw;
            PreferenceUtils.putString(activity, "sp_user_password", newPsw);
            Toast.makeText(activity, "密码修改成功", Toast.LENGTH_SHORT).show();
            activity.finishActivity();
        } else {
            Toast.makeText(activity, "密码修改失败", Toast.LENGTH_SHORT).show();
        }
    }
}
