/*
 * First page of the reset flow. A button tap or an outside submit() checks the trimmed number and
 * posts it to user/reset_passwd. onReply then maps the server's error code either to a toast or to
 * moving on. On success the number is stored as the step's first value, which the next step reads
 * back.
 */
package com.elsavo.android.activity.getpassword;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

/**
 * Step 1: sends the reset code by SMS to a registered number. The value passed on is the number.
 */
class PhoneStep extends PasswordStep implements View.OnClickListener {

    private final EditText phoneEdit;

    PhoneStep(GetPasswordActivity activity, PasswordStepListener listener, View root) {
        super(activity, listener, root);
        phoneEdit = (EditText) root.findViewById(R.id.getpassword_et_phone);
        root.findViewById(R.id.getpassword_btn_phone).setOnClickListener(this);
    }

    /**
     * Fills the field before submit(); the value is still checked there.
     */
    final void setPhone(String phone) {
        phoneEdit.setText(phone);
    }

    @Override
    public void onClick(View v) {
        submit();
    }

    @Override
    public void submit() {
        String phone = phoneEdit.getText().toString().trim();
        // Invalid input never reaches the network, and focus returns to the field.
        if (StringUtils.isMobileNumber(phone)) {
            request(0, "user/reset_passwd", "mobile", phone);
        } else {
            Toast.makeText(activity, "请输入11位有效手机号码", Toast.LENGTH_SHORT).show();
            phoneEdit.requestFocus();
        }
    }

    @Override
    protected void onReply(int what, String reply) {
        // Codes 0, 1 and 3 each have their own outcome; any other code ends in the generic
        // send-failure toast.
        switch (HttpUtils.errorCode(reply)) {
            case 0:
                // The number is read from the field again at reply time, not taken from the
                // submitted request.
                setFirstValue(phoneEdit.getText().toString().trim());
                // Passing false means the next step is not asked to submit at once, so it waits
                // for the SMS code to be typed.
                listener.showNextStep(false);
                break;
            case 1:
                Toast.makeText(activity, "该手机号尚未注册", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(activity, "今天已找回密码3次，请明天再试", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "验证码发送失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
