/*
 * Shows the given version text under a fixed title with the cancel button hidden, leaving only ok.
 * onAnswer ignores the answer.
 */
package com.elsavo.android.dialog;

import android.content.Context;
import android.view.View;

import com.dalvotor.cheif.activity.R;

/**
 * Shows the installed version, e.g. "首席政策官V1.0.0", with only an ok button.
 */
public class VersionDialog extends ConfirmDialog {

    public VersionDialog(Context context, String versionText) {
        super(context, "版本信息", versionText, null, "确定");
        findViewById(R.id.dialog_confirm_btn_cancel).setVisibility(View.GONE);
    }

    @Override
    void onAnswer(boolean ok) {
    }
}
