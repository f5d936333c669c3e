/*
 * Posts the user's company id from the application's userInfo to loginuser/company while the
 * loading dialog is shown. Unless handlePleaseLogin takes the reply, it fills a new Company from
 * the reply object. Only when filling succeeds is the application's Company updated and shown.
 */
package com.elsavo.android.activity.company;

import android.os.AsyncTask;

import com.elsavo.android.entity.Company;
import com.elsavo.android.util.HttpUtils;

/**
 * Loads the user's company into the application and shows it.
 */
class CompanyLoadTask extends AsyncTask<Void, Void, String> {

    private final CompanyManagerActivity activity;

    CompanyLoadTask(CompanyManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("loginuser/company", "company_id", activity.application.userInfo.getCompanyId());
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        Company company = new Company();
        // A false return from toObject leaves the application's company and the screen unchanged,
        // with no message.
        if (company.toObject(HttpUtils.toObject(result))) {
            // The data is copied into the existing shared Company object instead of replacing it,
            // so other holders of that object see the update.
            activity.application.company.copy(company);
            CompanyManagerActivity.showCompanyInfo(activity);
        }
    }
}
