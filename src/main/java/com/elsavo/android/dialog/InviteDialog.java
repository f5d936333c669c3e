/*
 * The channel buttons are found at run time as the children of one layout group. Each click
 * dismisses the dialog and, for anything but cancel, parses the clicked button's tag into the
 * share type.
 */
package com.elsavo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalvotor.cheif.activity.R;

/**
 * Lets the user pick how to invite friends. The channel goes to the listener as a share type:
 * 1 SMS, 2 QZone, 3 Sina Weibo, 4 Tencent Weibo, 5 Renren (the "tag" of each button in the
 * layout).
 */
public class InviteDialog extends Dialog implements View.OnClickListener {

    public interface OnInviteListener {
        void onInvite(int shareType);
    }

    private OnInviteListener listener;

    public InviteDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invite);
        // Every child gets the listener, so each one needs a numeric String tag, or parseInt
        // throws on click.
        ViewGroup channels = (ViewGroup) findViewById(R.id.dialog_invite_layout_channels);
        for (int i = 0; i < channels.getChildCount(); i++) {
            channels.getChildAt(i).setOnClickListener(this);
        }
        findViewById(R.id.dialog_invite_btn_cancel).setOnClickListener(this);
    }

    /**
     * Must be set before a channel is tapped, because onClick calls it without a check.
     */
    public void setListener(OnInviteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Cancel only closes the dialog; the listener is not called.
        if (v.getId() != R.id.dialog_invite_btn_cancel) {
            listener.onInvite(Integer.parseInt((String) v.getTag()));
        }
    }
}
