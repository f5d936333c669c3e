/*
 * Posts the activity's userId to loginuser/member_profile behind a loading dialog. The activity's
 * userInfo then parses the reply, and only when parsing reports success are real name, sex, mobile
 * and job name copied into the four text views.
 */
package com.elsavo.android.activity.company;

import android.os.AsyncTask;

import com.elsavo.android.util.HttpUtils;

/**
 * Loads the profile of one company member and shows it.
 */
class MemberInfoLoadTask extends AsyncTask<Void, Void, String> {

    private final CompanyMemberInfoActivity activity;

    MemberInfoLoadTask(CompanyMemberInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("loginuser/member_profile", "user_id", activity.userId);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        // When jsonToObject returns false, the views keep whatever text they had and no error is
        // shown.
        if (activity.userInfo.jsonToObject(result)) {
            activity.nameView.setText(activity.userInfo.getRealName());
            activity.genderView.setText(activity.userInfo.getSex());
            activity.mobileView.setText(activity.userInfo.getMobile());
            activity.industryView.setText(activity.userInfo.getJobName());
        }
    }
}
