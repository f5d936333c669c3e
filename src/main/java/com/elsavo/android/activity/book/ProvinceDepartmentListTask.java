/*
 * Posts the province id to info/orgs while ProvinceActivity's loading dialog is shown. If
 * handlePleaseLogin does not take the reply, it is parsed into typed BookProvinceDepartment
 * entries and cached in the application's provinceDepartmentsCache under the province id. The
 * entries are then appended to the activity's selectedDepartments and the department adapter is
 * refreshed.
 */
package com.elsavo.android.activity.book;

import android.os.AsyncTask;

import com.elsavo.android.entity.BookDepartment;
import com.elsavo.android.entity.BookProvinceDepartment;
import com.elsavo.android.util.HttpUtils;

import java.util.List;

/**
 * Loads the departments of one province, caches them in the application and shows them.
 */
class ProvinceDepartmentListTask extends AsyncTask<Void, Void, String> {

    private final ProvinceActivity activity;
    private final int provinceId;

    ProvinceDepartmentListTask(ProvinceActivity activity, int provinceId) {
        this.activity = activity;
        this.provinceId = provinceId;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("info/orgs", "region_id", provinceId);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        // The generic orgs parser gets the BookProvinceDepartment constructor, so the cache and
        // the list both hold province-level entries.
        List<BookProvinceDepartment> departments = BookDepartment.orgs(result, BookProvinceDepartment::new);
        activity.application.provinceDepartmentsCache.put(provinceId, departments);
        // Entries are appended, not replacing what the list held, and every loaded department is
        // added.
        activity.selectedDepartments.addAll(departments);
        activity.departmentAdapter.notifyDataSetChanged();
    }
}
