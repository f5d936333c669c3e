/*
 * Builds the two-level region list. The background step fetches the provinces, then makes one
 * info/region request per province, keeping provinces and their city lists in two parallel lists
 * on the task. onPostExecute hands both lists to a new ProvinceAdapter2 on the expandable list.
 */
package com.elsavo.android.activity.company;

import android.os.AsyncTask;

import com.elsavo.android.adapter.ProvinceAdapter2;
import com.elsavo.android.entity.BookCity;
import com.elsavo.android.entity.BookProvince;
import com.elsavo.android.entity.BookRegion;
import com.elsavo.android.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the provinces and the cities of each, and shows them as an expandable list.
 */
class ProvinceLoadTask extends AsyncTask<Void, Void, String> {

    private final CompanyRegionActivity activity;
    /**
     * provinces.get(i) and cities.get(i) always belong together, since both are added in the same
     * loop pass. They are written on the worker thread and read only after doInBackground returns.
     */
    private final List provinces = new ArrayList();
    private final List cities = new ArrayList();

    ProvinceLoadTask(CompanyRegionActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = HttpUtils.post("info/province");
        for (BookProvince province : BookRegion.list(result, "pro", BookProvince::new)) {
            provinces.add(province);
            // Requests run one after another, so 30 provinces make 31 posts before anything shows.
            cities.add(BookRegion.regions(HttpUtils.post("info/region", "region_id", province.getId()), BookCity::new));
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        // Only the province reply is checked for a login prompt; the per-province replies go
        // straight to BookRegion.regions.
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        activity.provinceAdapter = new ProvinceAdapter2(activity, provinces, cities);
        activity.expandableListView.setAdapter(activity.provinceAdapter);
    }
}
