/*
 * Posts region id 1 to info/orgs while DepartmentActivity's loading dialog is shown. If
 * handlePleaseLogin does not take the reply, it is parsed into BookDepartment entries. Those
 * entries are appended to the application-wide departmentList. A DepartmentAdapter is then built
 * over that shared list and the activity's selectedDepartments and set on the list view.
 */
package com.elsavo.android.activity.book;

import android.os.AsyncTask;

import com.elsavo.android.adapter.DepartmentAdapter;
import com.elsavo.android.entity.BookDepartment;
import com.elsavo.android.util.HttpUtils;

/**
 * Loads the national ministries (the departments of region 1) once into the application and
 * shows them.
 */
class DepartmentListTask extends AsyncTask<Void, Void, String> {

    private final DepartmentActivity activity;

    DepartmentListTask(DepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("info/orgs", "region_id", 1);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        // The entries go into the application's list, not a list owned by the activity. The
        // adapter wraps that same list, so the rows shown are whatever the application list holds.
        activity.application.departmentList.addAll(BookDepartment.orgs(result, BookDepartment::new));
        // Passing selectedDepartments itself lets the adapter's checks change the activity's
        // selection directly.
        activity.adapter = new DepartmentAdapter(activity.application, activity, activity.application.departmentList,
                activity.selectedDepartments);
        activity.listView.setAdapter(activity.adapter);
    }
}
