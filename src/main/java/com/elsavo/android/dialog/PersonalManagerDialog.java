/*
 * Offers the profile and password screens as one choice, and both open only through the activity's
 * login check.
 */
package com.elsavo.android.dialog;

import android.content.Intent;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.activity.ChangePswActivity;
import com.elsavo.android.activity.PersonActivity;

/**
 * 个人管理: edit the profile (the profile screen closes after saving) or change the password.
 */
public class PersonalManagerDialog extends ChoiceDialog {

    public PersonalManagerDialog(BaseActivity activity) {
        super(activity, "个人管理", "完善资料", "修改密码");
    }

    @Override
    void onChoice(boolean first) {
        if (first) {
            Intent intent = new Intent(activity, PersonActivity.class);
            // Only the profile screen gets isFinish true; the password screen is started by class
            // with no extras.
            intent.putExtra("isFinish", true);
            // The Intent overload of checkLoginAndStart is needed here so the extra travels with
            // it, while the other branch can pass just the class.
            activity.checkLoginAndStart(intent);
        } else {
            activity.checkLoginAndStart(ChangePswActivity.class);
        }
    }
}
