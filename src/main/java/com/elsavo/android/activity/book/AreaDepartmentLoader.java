/*
 * Posts the area id to info/orgs in the background while AreaActivity's loading dialog is shown.
 * On return the dialog is closed. If handlePleaseLogin took the reply, nothing else happens.
 * Otherwise the reply is parsed into BookAreaDepartment entries, which are stored in the
 * application's keywordMap under the area id. They are then appended to the activity's
 * departmentList before its adapter is refreshed.
 */
package com.elsavo.android.activity.book;

import android.os.AsyncTask;

import com.elsavo.android.entity.BookAreaDepartment;
import com.elsavo.android.entity.BookDepartment;
import com.elsavo.android.util.HttpUtils;

import java.util.List;

/**
 * Loads the departments of one area, caches them in the application and shows them.
 */
class AreaDepartmentLoader extends AsyncTask<Void, Void, String> {

    private final AreaActivity activity;
    private final int areaId;

    AreaDepartmentLoader(AreaActivity activity, int areaId) {
        this.activity = activity;
        this.areaId = areaId;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("info/orgs", "region_id", areaId);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        // A true return means the reply was handled as a login problem, so nothing is parsed,
        // cached or shown.
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        List departments = BookDepartment.orgs(result, BookAreaDepartment::new);
        activity.application.keywordMap.put(areaId, departments);
        // The existing adapter already wraps departmentList, so appending and notifying is enough
        // to show the new rows.
        activity.departmentList.addAll(departments);
        activity.departmentAdapter.notifyDataSetChanged();
    }
}
