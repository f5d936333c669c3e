/*
 * Posts activity.cityId, which here holds the province id, to info/region and parses the reply
 * into BookCity entries. The entries are cached in the application's cityPolicyMap under that id
 * and appended to cityList. A new CityAdapter is then built over cityList and the activity's
 * selectedCity and set on displayList. The list view therefore has this adapter only after the
 * reply arrives.
 */
package com.elsavo.android.activity.book;

import android.os.AsyncTask;

import com.elsavo.android.adapter.CityAdapter;
import com.elsavo.android.entity.BookCity;
import com.elsavo.android.entity.BookRegion;
import com.elsavo.android.util.HttpUtils;

import java.util.List;

/**
 * Loads the cities of the chosen province (cityId holds the province id), caches them in the
 * application and shows them.
 */
class CityListLoader extends AsyncTask<Void, Void, String> {

    private final CityActivity activity;

    CityListLoader(CityActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        // cityId is read on the worker thread when the request runs, not when the task is created.
        return HttpUtils.post("info/region", "region_id", activity.cityId);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        List cities = BookRegion.regions(result, BookCity::new);
        activity.application.cityPolicyMap.put(activity.cityId, cities);
        activity.cityList.addAll(cities);
        // The adapter takes the selection object itself, so picks made in the list land in the
        // activity's selectedCity.
        activity.cityAdapter = new CityAdapter(activity.application, activity, activity.cityList, activity.selectedCity);
        activity.displayList.setAdapter(activity.cityAdapter);
    }
}
