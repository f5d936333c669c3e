/*
 * Shows a loading dialog, then posts the opinion, phone, email and the activity's version name in
 * the background. On the UI thread it closes the dialog and either clears the three inputs or
 * reports failure.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elsavo.android.util.HttpUtils;

import org.json.JSONObject;

/**
 * Sends the feedback with the app version; status "1" means it was taken.
 */
class FeedbackTask extends AsyncTask<Void, Void, String> {

    private final FeedBackActivity activity;
    private final String opinion;
    private final String phone;
    private final String email;

    FeedbackTask(FeedBackActivity activity, String opinion, String phone, String email) {
        this.activity = activity;
        this.opinion = opinion;
        this.phone = phone;
        this.email = email;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("loginuser/feedback", "opinion", opinion, "phone", phone, "email", email,
                "version", activity.getVersionName());
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is dismissed before the login check, so it is closed on every outcome,
        // including a login prompt.
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONObject reply = HttpUtils.toObject(result);
        // A reply that isn't an object, or whose status is missing or isn't the string 1, counts
        // as failure and keeps the inputs for another try.
        if (reply != null && "1".equals(reply.optString("status"))) {
            Toast.makeText(activity, "提交成功，感谢您的反馈！", Toast.LENGTH_SHORT).show();
            activity.opinionInput.setText(null);
            activity.phoneInput.setText(null);
            activity.emailInput.setText(null);
        } else {
            Toast.makeText(activity, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
