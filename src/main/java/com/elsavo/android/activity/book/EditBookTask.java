/*
 * Sends the edited subscription to policy/subscribe: the department ids, the category ids and the
 * id of the level subscription being edited. Error code 0 counts as success. On success the
 * selection is cleared and GetBookDataService is started to reload the subscriptions. The caller
 * then gets RESULT_OK and the screen closes. Any other code only shows a failure toast and leaves
 * the screen open for another try.
 */
package com.elsavo.android.activity.book;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elsavo.android.service.GetBookDataService;
import com.elsavo.android.util.HttpUtils;

/**
 * Saves the edited level subscription (category ids, or 0 for all, and the department ids of
 * every level), then refreshes the subscriptions and closes the screen.
 */
class EditBookTask extends AsyncTask<Void, Void, String> {

    private final EditBookActivity activity;
    private final String categoryIds;
    private final String departmentIds;

    EditBookTask(EditBookActivity activity, String categoryIds, String departmentIds) {
        this.activity = activity;
        this.categoryIds = categoryIds;
        this.departmentIds = departmentIds;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        // levelBook's id is read on the worker thread and goes as booker_id. The two id strings
        // are sent exactly as the caller built them.
        return HttpUtils.post("policy/subscribe", "org_id", departmentIds, "type", categoryIds,
                "booker_id", activity.levelBook.getId());
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        // A true return means the reply was handled as a login problem, so neither toast is shown.
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        if (HttpUtils.errorCode(result) == 0) {
            Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
            activity.clearSelection();
            // initializing is set before the service starts, so the application is flagged as
            // reloading before any refresh can begin.
            activity.application.initializing = true;
            activity.startService(new Intent(activity, GetBookDataService.class));
            // setResult must come before finishActivity, or the caller would not receive
            // RESULT_OK.
            activity.setResult(EditBookActivity.RESULT_OK);
            activity.finishActivity();
        } else {
            Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
        }
    }
}
