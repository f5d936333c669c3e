/*
 * Base for two-button yes/no dialogs: a subclass passes the four texts and implements onAnswer,
 * which runs once per button press, after the dialog is dismissed.
 */
package com.elsavo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;

/**
 * A title, a message and two buttons. Either button closes the dialog and reports whether the
 * right one (ok) was pressed.
 */
abstract class ConfirmDialog extends Dialog implements View.OnClickListener {

    ConfirmDialog(Context context, String title, CharSequence message, String cancelText, String okText) {
        super(context);
        // Must come before setContentView, because window features have to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_confirm_tv_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_confirm_tv_message)).setText(message);
        Button cancelButton = (Button) findViewById(R.id.dialog_confirm_btn_cancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(this);
        Button okButton = (Button) findViewById(R.id.dialog_confirm_btn_ok);
        okButton.setText(okText);
        okButton.setOnClickListener(this);
    }

    abstract void onAnswer(boolean ok);

    @Override
    public void onClick(View v) {
        dismiss();
        // Only the two buttons have this listener. Closing the dialog with the back key therefore
        // never calls onAnswer.
        onAnswer(v.getId() == R.id.dialog_confirm_btn_ok);
    }
}
