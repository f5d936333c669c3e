/*
 * Turns a share type from InviteDialog into an intent started from InviteActivity, reading the
 * invite link and code from the application's userInfo.
 */
package com.elsavo.android.activity;

import android.content.Intent;
import android.net.Uri;

import com.elsavo.android.dialog.InviteDialog;
import com.dalvotor.cheif.activity.R;

/**
 * Invites through the chosen channel: share type 1 writes an SMS with the invite text, the others
 * open ShareActivity for that platform.
 */
class InviteDialogListener implements InviteDialog.OnInviteListener {

    private final InviteActivity activity;

    InviteDialogListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInvite(int shareType) {
        if (shareType == 1) {
            // The smsto: URI names no number, so the user picks the recipient; the sms_body extra
            // carries the text.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            // The share string is a format whose first argument is the invite URL and whose second
            // is the invite code.
            intent.putExtra("sms_body", String.format(activity.getString(R.string.share),
                    activity.application.userInfo.getInviteUrl(), activity.application.userInfo.getInviteCode()));
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra("shareType", shareType);
            activity.startActivity(intent);
        }
    }
}
