/*
 * A confirm dialog whose ok answer starts MemberActivity through the given activity's
 * checkLoginAndStart; cancel does nothing.
 */
package com.elsavo.android.dialog;

import android.content.Context;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.activity.MemberActivity;

/**
 * Tells a user who is not a member what membership gives, and opens the member page (through
 * the login check) when asked.
 */
public class CustomDialog extends ConfirmDialog {

    /**
     * Navigation goes through this activity rather than the dialog's own context, so the
     * activity's login check applies.
     */
    private BaseActivity activity;

    public CustomDialog(Context context, BaseActivity activity) {
        super(context, "提示", "您还不是会员，成为会员后可查看和收藏全部类别的政策。", "取消", "成为会员");
        this.activity = activity;
    }

    @Override
    void onAnswer(boolean ok) {
        if (ok) {
            activity.checkLoginAndStart(MemberActivity.class);
        }
    }
}
