/*
 * Asks a user who has no company whether to create one or join one. The first choice opens the
 * company manager screen and the other opens the join screen, both through the activity's login
 * check.
 */
package com.elsavo.android.dialog;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.activity.company.CompanyManagerActivity;
import com.elsavo.android.activity.company.JoinCompanyActivity;

/**
 * The user belongs to no company yet: create one, or search one and apply to join it.
 */
public class NoCompanyDialog extends ChoiceDialog {

    public NoCompanyDialog(BaseActivity activity) {
        super(activity, "您还没有加入企业", "创建企业", "加入企业");
    }

    @Override
    void onChoice(boolean first) {
        activity.checkLoginAndStart(first ? CompanyManagerActivity.class : JoinCompanyActivity.class);
    }
}
