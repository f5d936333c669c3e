/*
 * Base for a three-button dialog: the subclass supplies the title and the two choice labels and
 * implements onChoice. All three buttons share one click handler, which closes the dialog, ignores
 * cancel and reports which choice was tapped.
 */
package com.elsavo.android.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elsavo.android.BaseActivity;
import com.dalvotor.cheif.activity.R;

/**
 * A title with two choices and a cancel button. Each choice opens its screen through the
 * activity's login check.
 */
abstract class ChoiceDialog extends Dialog implements View.OnClickListener {

    /**
     * Package-visible so that subclasses can start screens from onChoice.
     */
    BaseActivity activity;

    ChoiceDialog(BaseActivity activity, String title, String first, String second) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView, because window features have to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choice);
        ((TextView) findViewById(R.id.dialog_choice_tv_title)).setText(title);
        Button firstButton = (Button) findViewById(R.id.dialog_choice_btn_first);
        firstButton.setText(first);
        firstButton.setOnClickListener(this);
        Button secondButton = (Button) findViewById(R.id.dialog_choice_btn_second);
        secondButton.setText(second);
        secondButton.setOnClickListener(this);
        findViewById(R.id.dialog_choice_btn_cancel).setOnClickListener(this);
    }

    abstract void onChoice(boolean first);

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() != R.id.dialog_choice_btn_cancel) {
            // true for the first button, false for the second; cancel never reaches onChoice.
            onChoice(v.getId() == R.id.dialog_choice_btn_first);
        }
    }
}
