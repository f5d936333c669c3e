package com.elsavo.android.activity.book;

import android.os.AsyncTask;

import com.elsavo.android.adapter.CityAdapter;
import com.elsavo.android.entity.BookCity;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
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
        return HttpUtils.post("info/region", "region_id", activity.cityId);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONObject reply = HttpUtils.toObject(result);
        JSONArray regions = reply == null ? null : reply.optJSONArray("regions");
        List cities = new ArrayList();
        for (int i = 0; regions != null && i < regions.length(); i++) {
            BookCity city = new BookCity();
            if (city.toObject(regions.optJSONObject(i))) {
                cities.add(city);
            }
        }
        activity.application.cityPolicyMap.put(activity.cityId, cities);
        activity.cityList.addAll(cities);
        activity.cityAdapter = new CityAdapter(activity.application, activity, activity.cityList, activity.selectedCity);
        activity.displayList.setAdapter(activity.cityAdapter);
    }
}
