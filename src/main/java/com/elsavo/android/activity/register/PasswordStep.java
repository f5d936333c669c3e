/*
 * Second registration step. It checks the password typed on this page, registers the number the
 * previous step passed in as the first value, then logs in with the same number and password. A
 * successful login stores the token, account and password in the application and in preferences
 * before moving on. Both requests share onReply and are told apart by what: 0 for register, 1 for
 * login.
 */
package com.elsavo.android.activity.register;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.entity.UserInfo;
import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.PreferenceUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

/**
 * Step 2: registers the number (first value) with the password typed twice, then logs in with
 * it and keeps the login.
 */
class PasswordStep extends RegisterStep implements View.OnClickListener {

    private final EditText passwordEdit;
    private final EditText repeatEdit;
    /**
     * Kept between the two requests, because the login sent after a successful registration uses
     * the same password.
     */
    private String password;

    PasswordStep(RegisterActivity activity, RegisterStepCallback callback, View root) {
        super(activity, callback, root);
        passwordEdit = (EditText) root.findViewById(R.id.register_et_password);
        repeatEdit = (EditText) root.findViewById(R.id.register_et_repassword);
        root.findViewById(R.id.register_btn_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startTask();
    }

    @Override
    public void startTask() {
        password = passwordEdit.getText().toString().trim();
        // The length is measured on the trimmed text, so at least 6 characters must remain once
        // leading and trailing spaces are removed.
        if (StringUtils.isEmpty(password) || password.length() < 6) {
            Toast.makeText(activity, "请输入6位以上密码", Toast.LENGTH_SHORT).show();
            passwordEdit.requestFocus();
        } else if (!password.equals(repeatEdit.getText().toString().trim())) {
            Toast.makeText(activity, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            repeatEdit.requestFocus();
        } else {
            request(0, "user2/mobile_registe", "mobile", getFirstValue(), "passwd", password);
        }
    }

    @Override
    protected void onReply(int what, String reply) {
        int error = HttpUtils.errorCode(reply);
        if (what == 0) {
            if (error == 0) {
                request(1, "user/login", "user", getFirstValue(), "passwd", password);
            } else {
                // Error 1 from the register call gets the already-registered message; any other
                // non-zero code gets the general failure message.
                Toast.makeText(activity, error == 1 ? "该手机号已注册" : "注册失败", Toast.LENGTH_SHORT).show();
            }
        } else if (error == 0) {
            BaseApplication app = activity.application;
            // The token comes from the login reply. The user info is a new object that holds only
            // the mobile number.
            app.token = HttpUtils.toObject(reply).optString("token");
            app.account = getFirstValue();
            app.password = password;
            app.userInfo = new UserInfo();
            app.userInfo.setMobile(app.account);
            PreferenceUtils.putString(activity, "sp_user_token", app.token);
            PreferenceUtils.putString(activity, "sp_user_account", app.account);
            PreferenceUtils.putString(activity, "sp_user_password", password);
            // false, so the next step is not asked to start its own request.
            listener.goToNextStep(false);
        } else {
            Toast.makeText(activity, "登录失败，请到登录页重试", Toast.LENGTH_SHORT).show();
        }
    }
}
