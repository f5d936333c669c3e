/*
 * Receives the word chosen in the speech dialog and writes it into the filter screen's keyword
 * field, replacing any text already there.
 */
package com.elsavo.android.activity.policy;

import com.elsavo.android.dialog.SpeechDialog;

/**
 * Puts the word picked from the speech results into the keyword field.
 */
class VoiceCancelListener implements SpeechDialog.OnWordSelectedListener {

    private final PolicyFilterActivity activity;

    VoiceCancelListener(PolicyFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWordSelected(String word) {
        activity.keywordEdit.setText(word);
    }
}
