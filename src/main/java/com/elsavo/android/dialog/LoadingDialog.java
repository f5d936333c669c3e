/*
 * A title-less dialog over the dialog_loading layout; the dialog stays cancelable, and only
 * touches outside it are turned off.
 */
package com.elsavo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dalvotor.cheif.activity.R;

/**
 * A spinner shown while a screen waits for the server. The back key cancels it, which also
 * dismisses it; a touch outside does not.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
