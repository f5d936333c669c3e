/*
 * Posts to info/province with no parameters while ProvinceActivity's loading dialog is shown.
 * Unless handlePleaseLogin takes the reply, the regions read with the "pro" key become
 * BookProvince entries in the application-wide provinceList. A ProvinceAdapter is then built over
 * that shared list and the activity's province selection and set on the list view.
 */
package com.elsavo.android.activity.book;

import android.os.AsyncTask;

import com.elsavo.android.adapter.ProvinceAdapter;
import com.elsavo.android.entity.BookProvince;
import com.elsavo.android.entity.BookRegion;
import com.elsavo.android.util.HttpUtils;

/**
 * Loads the provinces once into the application and shows them.
 */
class ProvinceListTask extends AsyncTask<Void, Void, String> {

    private final ProvinceActivity activity;

    ProvinceListTask(ProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("info/province");
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        // The entries are appended to the application list, so the adapter shows whatever that
        // list holds after this call.
        activity.application.provinceList.addAll(BookRegion.list(result, "pro", BookProvince::new));
        // The adapter receives the activity's province object, so a pick in the list changes that
        // selection.
        activity.provinceAdapter = new ProvinceAdapter(activity.application, activity, activity.application.provinceList,
                activity.province);
        activity.listView.setAdapter(activity.provinceAdapter);
    }
}
