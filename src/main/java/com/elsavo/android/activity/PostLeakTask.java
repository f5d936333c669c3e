/*
 * Shows a loading dialog, then posts the title, department and other text as title, org and memo.
 * On the UI thread it closes the dialog and either clears the three inputs or shows a failure
 * toast.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elsavo.android.util.HttpUtils;

/**
 * Reports a policy missing from the app.
 */
class PostLeakTask extends AsyncTask<Void, Void, String> {

    private final FindLeakActivity activity;
    private final String title;
    private final String department;
    private final String other;

    PostLeakTask(FindLeakActivity activity, String title, String department, String other) {
        this.activity = activity;
        this.title = title;
        this.department = department;
        this.other = other;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("report/miss", "title", title, "org", department, "memo", other);
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog closes before the login check, so every outcome removes it.
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        // Only error code 0 counts as success and gets a long toast; any other code keeps the
        // inputs so the user can send them again.
        if (HttpUtils.errorCode(result) == 0) {
            Toast.makeText(activity, "提交成功，我们将在两个工作日内审核并反馈结果！", Toast.LENGTH_LONG).show();
            activity.titleInput.setText(null);
            activity.departmentInput.setText(null);
            activity.otherInput.setText(null);
        } else {
            Toast.makeText(activity, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
