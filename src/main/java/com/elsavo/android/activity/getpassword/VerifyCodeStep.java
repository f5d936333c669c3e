/*
 * Middle page of the reset flow, with two buttons. Resend repeats the SMS request for the stored
 * number, and check posts the number with the entered code. Both go to user/reset_passwd and are
 * told apart in onReply by request id: 0 for resend, 1 for check. After a good check, the token
 * from the reply replaces the first value that later steps see.
 */
package com.elsavo.android.activity.getpassword;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

/**
 * Step 2: checks the SMS code sent to the number (first value), which may be sent again. The
 * values passed on are the token the check answers with and the code.
 */
class VerifyCodeStep extends PasswordStep implements View.OnClickListener {

    private final EditText codeEdit;
    /**
     * Null until a check succeeds, and getFirstValue returns it, so the next step gets the token
     * only after onReply has set it.
     */
    private String token;

    VerifyCodeStep(GetPasswordActivity activity, PasswordStepListener listener, View root) {
        super(activity, listener, root);
        codeEdit = (EditText) root.findViewById(R.id.getpassword_et_code);
        root.findViewById(R.id.getpassword_btn_resend).setOnClickListener(this);
        root.findViewById(R.id.getpassword_btn_code).setOnClickListener(this);
    }

    /**
     * The token of the checked code; the number stays in super.getFirstValue().
     */
    @Override
    public String getFirstValue() {
        return token;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.getpassword_btn_resend) {
            // super.getFirstValue() bypasses the override, so it reaches the number the phone step
            // stored rather than the token.
            request(0, "user/reset_passwd", "mobile", super.getFirstValue());
        } else {
            submit();
        }
    }

    @Override
    public void submit() {
        String code = codeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
            codeEdit.requestFocus();
        } else {
            // Same endpoint as the first step, now with a code; only a reply with error code 0
            // carries the token.
            request(1, "user/reset_passwd", "mobile", super.getFirstValue(), "code", code);
        }
    }

    @Override
    protected void onReply(int what, String reply) {
        int error = HttpUtils.errorCode(reply);
        if (what == 0) {
            // A resend never advances the flow, whatever its result.
            Toast.makeText(activity, error == 0 ? "验证码已重新发送" : "验证码发送失败", Toast.LENGTH_SHORT).show();
        } else if (error == 0) {
            // The reply is parsed as an object whenever the error code is 0. optString gives an
            // empty token if the key is absent.
            token = HttpUtils.toObject(reply).optString("token");
            // The code is kept as the second value, and the reset step sends it as old_pwd.
            setSecondValue(codeEdit.getText().toString().trim());
            listener.showNextStep(false);
        } else {
            Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
        }
    }
}
