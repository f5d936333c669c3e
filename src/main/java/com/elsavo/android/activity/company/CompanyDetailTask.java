/*
 * Sends the company picked in JoinCompanyActivity's list to loginuser/apply while the loading
 * dialog is shown. Unless handlePleaseLogin takes the reply, the error code picks the toast. Code
 * 0 means the application was submitted, 1 that the user already belongs to the company and 2 that
 * an application is already pending. Any other code reports failure.
 */
package com.elsavo.android.activity.company;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elsavo.android.entity.Company;
import com.elsavo.android.util.HttpUtils;

/**
 * Applies to join the company picked in the list.
 */
class CompanyDetailTask extends AsyncTask<Void, Void, String> {

    private final JoinCompanyActivity activity;
    private final Company company;

    CompanyDetailTask(JoinCompanyActivity activity) {
        this.activity = activity;
        // The company is read on the creating thread, from companies at selectedIndex. A later
        // change of selection therefore does not alter the request, and an index outside the list
        // throws here.
        this.company = (Company) activity.companies.get(activity.selectedIndex);
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("loginuser/apply", "company_id", company.getId());
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        switch (HttpUtils.errorCode(result)) {
            case 0:
                Toast.makeText(activity, "提交申请成功，请等待审核", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // This message uses the company's name to say the user already belongs to it.
                Toast.makeText(activity, "您已是" + company.getName() + "的成员", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(activity, "您已提交过申请，请等待审核", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "申请失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
