package com.elsavo.android.activity.book;

import android.os.AsyncTask;

import com.elsavo.android.entity.BookCityDepartment;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the departments of one city, caches them in the application and shows them.
 */
class CityDepartmentLoader extends AsyncTask<Void, Void, String> {

    private final CityActivity activity;
    private final int cityId;

    CityDepartmentLoader(CityActivity activity, int cityId) {
        this.activity = activity;
        this.cityId = cityId;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("info/orgs", "region_id", cityId);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONArray orgs = HttpUtils.toArray(result);
        List departments = new ArrayList();
        for (int i = 0; orgs != null && i < orgs.length(); i++) {
            BookCityDepartment department = new BookCityDepartment();
            if (department.toObject(orgs.optJSONObject(i))) {
                departments.add(department);
            }
        }
        activity.application.areaMap.put(cityId, departments);
        activity.departmentList.addAll(departments);
        activity.cityDepartmentAdapter.notifyDataSetChanged();
    }
}
