/*
 * Both requests run in one background pass that returns a two-slot array: slot 0 holds the update
 * reply and slot 1 the reloaded profile. Slot 1 stays null unless the update reports error 0. On
 * the UI thread, a login prompt in either slot opens LoginActivity. Otherwise the update's error
 * code decides between a failure toast and storing the profile.
 */
package com.elsavo.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.util.HttpUtils;

/**
 * Saves the profile, then reloads it so the application holds what the server keeps (job name,
 * inviter and so on). Afterwards the screen closes, or the main screen opens.
 */
class SavePersonTask extends AsyncTask<Void, Void, String[]> {

    private final PersonActivity activity;
    private final String name;
    private final String mobile;
    private final String inviterCode;

    SavePersonTask(PersonActivity activity, String name, String mobile, String inviterCode) {
        this.activity = activity;
        this.name = name;
        this.mobile = mobile;
        this.inviterCode = inviterCode;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String[] doInBackground(Void... params) {
        BaseApplication app = activity.application;
        // A job not picked again on this screen keeps the stored one.
        int jobId = activity.jobId == 0 ? app.userInfo.getJobId() : activity.jobId;
        String[] result = new String[2];
        // Sex is sent as 1 when the activity's gender equals the stored literal and as 2 for any
        // other value. The company id always comes from the stored profile.
        result[0] = HttpUtils.post("loginuser/update_profile", "realname", name, "mobile", mobile,
                "sex", "女".equals(activity.gender) ? 1 : 2, "job_id", jobId, "company_id", app.userInfo.getCompanyId(),
                "code", inviterCode);
        if (HttpUtils.errorCode(result[0]) == 0) {
            result[1] = HttpUtils.post("loginuser/profile");
        }
        return result;
    }

    @Override
    protected void onPostExecute(String[] result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result[0]) || activity.handlePleaseLogin(result[1])) {
            activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("isFinish", true));
            return;
        }
        if (HttpUtils.errorCode(result[0]) != 0) {
            Toast.makeText(activity, "保存失败，请检查邀请码或网络", Toast.LENGTH_SHORT).show();
            return;
        }
        BaseApplication app = activity.application;
        // If the reloaded profile can't be parsed, the entered name, mobile and gender go into
        // userInfo instead, so saveUserInfo still stores them.
        if (!app.userInfo.jsonToObject(result[1])) {
            app.userInfo.setRealName(name);
            app.userInfo.setMobile(mobile);
            app.userInfo.setSex(activity.gender);
        }
        app.saveUserInfo();
        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
        // finishOnExit decides between just closing this screen and first opening the main screen
        // with the screens above it cleared.
        if (!activity.finishOnExit) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("IsGetData", true);
            activity.startActivity(intent);
        }
        activity.finishActivity();
    }
}
