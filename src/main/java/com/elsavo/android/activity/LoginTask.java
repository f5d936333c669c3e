/*
 * All four requests run in one background pass, so the UI thread gets their raw replies together
 * in a four-slot array; slots 1 to 3 stay null unless the login reply reports error 0. On the UI
 * thread, the first reply decides between an error toast and saving the session, profile and
 * points. Then the task picks the screen that follows and finishes this one.
 */
package com.elsavo.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.service.GetBookDataService;
import com.elsavo.android.service.UserInfoService;
import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.StringUtils;

import org.json.JSONObject;

/**
 * Logs in, then loads the profile, the unread message count and the points with the new token. A user
 * without a real name goes on to fill in the profile; otherwise the main screen opens (or the
 * screen that asked for the login comes back, when isFinish is set).
 */
class LoginTask extends AsyncTask<Void, Void, String[]> {

    private final LoginActivity activity;
    private final String account;
    private final String password;

    LoginTask(LoginActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String[] doInBackground(Void... params) {
        // Slot 0 holds the login reply, slot 1 the profile, slot 2 the message count and slot 3
        // the points.
        String[] result = new String[4];
        result[0] = HttpUtils.post("user/login", "user", account, "passwd", password);
        JSONObject login = HttpUtils.toObject(result[0]);
        // A missing error field reads as -1, so only an explicit 0 fetches the rest. The new token
        // is stored only later, by saveLogin in onPostExecute, so these calls pass it themselves.
        if (login != null && login.optInt("error", -1) == 0) {
            String token = login.optString("token");
            result[1] = HttpUtils.post("loginuser/profile", "token", token);
            result[2] = HttpUtils.post("message/count", "token", token);
            result[3] = HttpUtils.post("loginuser/integration", "token", token);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String[] result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result[0])) {
            return;
        }
        // Codes 1 and 2 get their own messages, and every other non-zero code gets the generic
        // failure message.
        switch (HttpUtils.errorCode(result[0])) {
            case 0:
                break;
            case 1:
                Toast.makeText(activity, "该手机号尚未注册", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                Toast.makeText(activity, "密码错误", Toast.LENGTH_SHORT).show();
                return;
            default:
                Toast.makeText(activity, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
                return;
        }
        BaseApplication app = activity.application;
        app.saveLogin(account, password, HttpUtils.toObject(result[0]).optString("token"), result[1]);
        JSONObject count = HttpUtils.toObject(result[2]);
        // A missing or unreadable count reply sets userStatus to 0.
        app.userStatus = count == null ? 0 : count.optInt("unread");
        UserInfoService.saveIntegration(activity, result[3]);
        boolean named = !StringUtils.isEmpty(app.userInfo.getRealName());
        if (!named) {
            Intent intent = new Intent(activity, PersonActivity.class);
            intent.putExtra("isFinish", activity.isFinish);
            intent.putExtra("isRegister", true);
            activity.startActivity(intent);
        }
        // With isFinish set, this screen closes without opening the main screen: the profile
        // screen (if needed) and the data service start instead. Without isFinish, a named user
        // goes to MainActivity with the screens above it cleared.
        if (activity.isFinish) {
            app.initializing = true;
            activity.startService(new Intent(activity, GetBookDataService.class));
        } else if (named) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("IsGetData", true);
            activity.startActivity(intent);
        }
        activity.finishActivity();
    }
}
