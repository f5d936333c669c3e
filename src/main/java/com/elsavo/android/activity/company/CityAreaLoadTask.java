/*
 * Posts activity.cityId to info/region while CompanyRegionActivity's loading dialog is shown.
 * Unless handlePleaseLogin takes the reply, it parses the areas into BookArea entries. A new
 * AreaAdapter2 is built over those entries and set on the plain list. That list is then shown in
 * place of the expandable province list.
 */
package com.elsavo.android.activity.company;

import android.os.AsyncTask;
import android.view.View;

import com.elsavo.android.adapter.AreaAdapter2;
import com.elsavo.android.entity.BookArea;
import com.elsavo.android.entity.BookRegion;
import com.elsavo.android.util.HttpUtils;

import java.util.List;

/**
 * Loads the areas of the clicked city and shows them in place of the province list.
 */
class CityAreaLoadTask extends AsyncTask<Void, Void, String> {

    private final CompanyRegionActivity activity;

    CityAreaLoadTask(CompanyRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        // cityId is read when the request runs, so the clicked city must be stored before
        // execute().
        return HttpUtils.post("info/region", "region_id", activity.cityId);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        List areas = BookRegion.regions(result, BookArea::new);
        // The adapter gets the freshly parsed list, which is neither cached nor kept elsewhere;
        // each run replaces the previous adapter.
        activity.areaAdapter = new AreaAdapter2(activity, areas);
        activity.listView.setAdapter(activity.areaAdapter);
        activity.listView.setVisibility(View.VISIBLE);
        // Hiding the expandable list after showing the plain one leaves only the area list on
        // screen.
        activity.expandableListView.setVisibility(View.GONE);
    }
}
