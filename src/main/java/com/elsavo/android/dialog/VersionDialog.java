package com.elsavo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;

/**
 * Shows the installed version, e.g. "首席政策官V1.0.0".
 */
public class VersionDialog extends Dialog implements View.OnClickListener {

    public VersionDialog(Context context, String versionText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_confirm_tv_title)).setText("版本信息");
        ((TextView) findViewById(R.id.dialog_confirm_tv_message)).setText(versionText);
        findViewById(R.id.dialog_confirm_btn_cancel).setVisibility(View.GONE);
        Button okButton = (Button) findViewById(R.id.dialog_confirm_btn_ok);
        okButton.setText("确定");
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
