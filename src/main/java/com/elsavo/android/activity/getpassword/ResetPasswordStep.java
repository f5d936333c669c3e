/*
 * Last page of the reset flow. submit() checks the new password against its repeat, then posts to
 * loginuser/change_passwd. The request uses the token and code the previous step handed over as
 * first and second values. Success goes to the listener, and any nonzero error code shows a single
 * failure toast.
 */
package com.elsavo.android.activity.getpassword;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

/**
 * Step 3: sets the new password, typed twice, with the token (first value) and the SMS code in
 * place of the old password (second value).
 */
class ResetPasswordStep extends PasswordStep implements View.OnClickListener {

    private final EditText passwordEdit;
    private final EditText repeatEdit;

    ResetPasswordStep(GetPasswordActivity activity, PasswordStepListener listener, View root) {
        super(activity, listener, root);
        passwordEdit = (EditText) root.findViewById(R.id.getpassword_et_password);
        repeatEdit = (EditText) root.findViewById(R.id.getpassword_et_repassword);
        root.findViewById(R.id.getpassword_btn_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        submit();
    }

    @Override
    public void submit() {
        String password = passwordEdit.getText().toString().trim();
        // Length is counted after trim, so "  abc12  " is 5 characters and rejected; six or more
        // characters pass.
        if (StringUtils.isEmpty(password) || password.length() < 6) {
            Toast.makeText(activity, "请输入6位以上密码", Toast.LENGTH_SHORT).show();
            passwordEdit.requestFocus();
        } else if (!password.equals(repeatEdit.getText().toString().trim())) {
            Toast.makeText(activity, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            repeatEdit.requestFocus();
        } else {
            // getFirstValue and getSecondValue must already hold the token and code set before
            // this step is shown. Request id 0 is the only one this step uses.
            request(0, "loginuser/change_passwd", "token", getFirstValue(), "old_pwd", getSecondValue(),
                    "new_pwd", password);
        }
    }

    @Override
    protected void onReply(int what, String reply) {
        if (HttpUtils.errorCode(reply) == 0) {
            // With false, nothing further is submitted automatically.
            listener.showNextStep(false);
        } else {
            Toast.makeText(activity, "密码重置失败", Toast.LENGTH_SHORT).show();
        }
    }
}
