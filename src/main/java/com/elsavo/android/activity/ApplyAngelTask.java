/*
 * Runs the apply request off the UI thread between showing and hiding the activity's loading
 * dialog, then acts on the result's error code. Code 0 records the account and disables the
 * button, 1 explains the friend requirement, and anything else reports a failure.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.PreferenceUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies for the angel plan. On success the account is remembered in sp_apply_angel_ids and the
 * apply button is shown as applied.
 */
class ApplyAngelTask extends AsyncTask<Void, Void, String> {

    private final AngelActivity activity;

    ApplyAngelTask(AngelActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("loginuser/apply_angel");
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        // A login prompt takes over the result, so none of the toasts below are shown.
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        switch (HttpUtils.errorCode(result)) {
            case 0:
                try {
                    String ids = PreferenceUtils.getString(activity, "sp_apply_angel_ids");
                    // The preference holds a JSON object keyed by account: e.g. {"a":true} becomes
                    // {"a":true,"b":true} for account b, and applying twice just rewrites the same
                    // key.
                    JSONObject idsObj = StringUtils.isEmpty(ids) ? new JSONObject() : new JSONObject(ids);
                    idsObj.put(activity.application.account, true);
                    PreferenceUtils.putString(activity, "sp_apply_angel_ids", idsObj.toString());
                } catch (JSONException e) {
                }
                activity.applyButton.setBackgroundResource(R.drawable.bg_btn_apply);
                // Disabled so the same account cannot submit again from this screen.
                activity.applyButton.setEnabled(false);
                Toast.makeText(activity, "申请已提交，请等待审核", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(activity, "邀请好友满5人才能申请", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "申请失败，请检查网络", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
