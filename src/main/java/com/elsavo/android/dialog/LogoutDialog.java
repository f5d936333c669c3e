/*
 * On ok, clears the application's user data, blanks the password and session id in the shared
 * preferences written through Tools, and brings MainActivity back.
 */
package com.elsavo.android.dialog;

import android.content.Context;
import android.content.Intent;

import com.dalvotor.cheif.utils.Tools;
import com.elsavo.android.BaseActivity;
import com.elsavo.android.activity.MainActivity;

/**
 * Asks before logging out. On yes all data of the user is cleared, in both families of screens,
 * and the home screen comes back on top.
 */
public class LogoutDialog extends ConfirmDialog {

    private BaseActivity activity;

    public LogoutDialog(Context context, BaseActivity activity) {
        super(context, "退出登录", "确定要退出当前账号吗？", "取消", "退出");
        this.activity = activity;
    }

    @Override
    void onAnswer(boolean ok) {
        if (ok) {
            activity.application.clearUserData();
            Tools.setPre(activity, "UserPsw", "");// 旧版界面的会话也退出，账号名留给登录框
            Tools.setPre(activity, "SessionId", "");
            Intent intent = new Intent(activity, MainActivity.class);
            // CLEAR_TOP finishes every activity above an existing MainActivity in the task, so the
            // screens opened after it are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
