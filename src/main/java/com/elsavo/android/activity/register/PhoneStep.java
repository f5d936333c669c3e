/*
 * First registration step. One button asks the backend for an SMS code for the number, and the
 * other checks the entered code. Both reply through onReply, with what 0 for the code request and
 * 1 for the check. Only a passed check stores the number as the first value and moves on.
 */
package com.elsavo.android.activity.register;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

/**
 * Step 1: the mobile number gets an SMS code (refused for a registered number), and the code is
 * checked. The value passed on is the number.
 */
class PhoneStep extends RegisterStep implements View.OnClickListener {

    private final EditText phoneEdit;
    private final EditText codeEdit;

    PhoneStep(RegisterActivity activity, RegisterStepCallback callback, View root) {
        super(activity, callback, root);
        phoneEdit = (EditText) root.findViewById(R.id.register_et_phone);
        codeEdit = (EditText) root.findViewById(R.id.register_et_code);
        root.findViewById(R.id.register_btn_code).setOnClickListener(this);
        root.findViewById(R.id.register_btn_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other click is the code button; both paths check the number first, since startTask
        // calls checkPhone too.
        if (v.getId() == R.id.register_btn_phone) {
            startTask();
        } else if (checkPhone()) {
            request(0, "user/check_mobile", "mobile", phoneEdit.getText().toString().trim(), "isself", 0);
        }
    }

    private boolean checkPhone() {
        if (!StringUtils.isMobileNumber(phoneEdit.getText().toString().trim())) {
            Toast.makeText(activity, "请输入11位有效手机号码", Toast.LENGTH_SHORT).show();
            phoneEdit.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void startTask() {
        if (!checkPhone()) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
            codeEdit.requestFocus();
            return;
        }
        request(1, "user2/validate_code", "mobile", phoneEdit.getText().toString().trim(), "code", code);
    }

    @Override
    protected void onReply(int what, String reply) {
        int error = HttpUtils.errorCode(reply);
        if (what == 0) {
            // Error 1 gets the already-registered message; other non-zero codes get the
            // send-failed one.
            Toast.makeText(activity, error == 0 ? "验证码已发送，请注意查收" : error == 1 ? "该手机号已注册" : "验证码发送失败",
                    Toast.LENGTH_SHORT).show();
        } else if (error == 0) {
            // The number is read from the field again when the reply arrives, so an edit made
            // while the check was running is what gets passed on.
            setFirstValue(phoneEdit.getText().toString().trim());
            listener.goToNextStep(false);
        } else {
            Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
        }
    }
}
