package com.elsavo.android.activity.book;

import android.os.AsyncTask;

import com.elsavo.android.entity.BookProvinceDepartment;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;

import java.util.ArrayList;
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
        JSONArray orgs = HttpUtils.toArray(result);
        List<BookProvinceDepartment> departments = new ArrayList<BookProvinceDepartment>();
        for (int i = 0; orgs != null && i < orgs.length(); i++) {
            BookProvinceDepartment department = new BookProvinceDepartment();
            if (department.toObject(orgs.optJSONObject(i))) {
                departments.add(department);
            }
        }
        activity.application.provinceDepartmentsCache.put(provinceId, departments);
        activity.selectedDepartments.addAll(departments);
        activity.departmentAdapter.notifyDataSetChanged();
    }
}
