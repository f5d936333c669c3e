/*
 * Posts activity.areaId to info/region, parses the reply into BookArea entries, caches them in the
 * application's levelMap under that id and appends them to areaList. The department loaders only
 * notify an existing adapter. Here, instead, a new AreaAdapter is built over areaList and the
 * activity's selectedArea, and it is set on displayList. The list view therefore has this adapter
 * only after the reply arrives.
 */
package com.elsavo.android.activity.book;

import android.os.AsyncTask;

import com.elsavo.android.adapter.AreaAdapter;
import com.elsavo.android.entity.BookArea;
import com.elsavo.android.entity.BookRegion;
import com.elsavo.android.util.HttpUtils;

import java.util.List;

/**
 * Loads the areas of the chosen city (areaId holds the city id), caches them in the application
 * and shows them.
 */
class AreaListLoader extends AsyncTask<Void, Void, String> {

    private final AreaActivity activity;

    AreaListLoader(AreaActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        // areaId is read on the worker thread when the request runs, not when the task is created.
        return HttpUtils.post("info/region", "region_id", activity.areaId);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        List areas = BookRegion.regions(result, BookArea::new);
        activity.application.levelMap.put(activity.areaId, areas);
        activity.areaList.addAll(areas);
        // The adapter takes the selection object itself, so selections made in the list land in
        // the activity's selectedArea.
        activity.areaAdapter = new AreaAdapter(activity.application, activity, activity.areaList, activity.selectedArea);
        activity.displayList.setAdapter(activity.areaAdapter);
    }
}
