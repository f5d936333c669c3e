/*
 * Creates a company when the user has none (company id 0) or updates the existing one. Name,
 * industry, street and the last level of the region path go as city_id. On error code 0 the
 * returned company_id is stored in userInfo and saved, and the screen closes. Code 2 reports a
 * duplicate company name and code 3 an application to another company. Any other code reports
 * failure and leaves the screen open.
 */
package com.elsavo.android.activity.company;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elsavo.android.util.HttpUtils;

import org.json.JSONObject;

/**
 * Creates the company (the user has none yet) or saves its changes. The region is sent as its
 * last level, the city_id the server keeps.
 */
class CompanySaveTask extends AsyncTask<Void, Void, String> {

    private final CompanyManagerActivity activity;
    private final String name;
    private final String regionPath;
    private final String street;
    private final String industryId;

    CompanySaveTask(CompanyManagerActivity activity, String name, String regionPath, String street, String industryId) {
        this.activity = activity;
        this.name = name;
        this.regionPath = regionPath;
        this.street = street;
        this.industryId = industryId;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        // The company id is read when the request runs, and 0 means no company yet, so the create
        // path is chosen.
        String path = activity.application.userInfo.getCompanyId() == 0 ? "loginuser/create_company"
                : "loginuser/update_company";
        // regionPath is comma-separated, and only the part after the last comma is sent. For
        // example, "2,35,410" sends "410". A path without commas is sent whole, because
        // lastIndexOf returns -1 and substring then starts at 0.
        return HttpUtils.post(path, "name", name, "industry_id", industryId,
                "city_id", regionPath.substring(regionPath.lastIndexOf(',') + 1), "street", street);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        switch (HttpUtils.errorCode(result)) {
            case 0:
                JSONObject reply = HttpUtils.toObject(result);
                // Storing and saving the returned id means the next save from this user takes the
                // update path.
                activity.application.userInfo.setCompanyId(reply.optInt("company_id"));
                activity.application.saveUserInfo();
                Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
                // Only success closes the screen; the other codes leave it open with the entered
                // data.
                activity.finishActivity();
                break;
            case 2:
                Toast.makeText(activity, "该企业名称已存在", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(activity, "您已申请加入其他企业", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
