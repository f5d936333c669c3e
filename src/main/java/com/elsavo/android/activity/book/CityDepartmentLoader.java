/*
 * Posts the city id to info/orgs in the background while CityActivity's loading dialog is shown.
 * On return the dialog is closed. If handlePleaseLogin took the reply, nothing else happens.
 * Otherwise the reply is parsed into BookCityDepartment entries and stored in the application's
 * areaMap under the city id. The entries are then appended to departmentList and
 * cityDepartmentAdapter is notified.
 */
package com.elsavo.android.activity.book;

import android.os.AsyncTask;

import com.elsavo.android.entity.BookCityDepartment;
import com.elsavo.android.entity.BookDepartment;
import com.elsavo.android.util.HttpUtils;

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
        // A true return means the reply was handled as a login problem, so nothing is parsed,
        // cached or shown.
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        List departments = BookDepartment.orgs(result, BookCityDepartment::new);
        activity.application.areaMap.put(cityId, departments);
        // cityDepartmentAdapter already wraps departmentList, so appending and notifying is enough
        // to show the new rows.
        activity.departmentList.addAll(departments);
        activity.cityDepartmentAdapter.notifyDataSetChanged();
    }
}
