/*
 * Bridges the speech dialog to the company search: the picked word replaces the keyword field's
 * text and search() runs at once.
 */
package com.elsavo.android.activity.company;

import com.elsavo.android.dialog.SpeechDialog;

/**
 * Searches for the word picked from the speech results.
 */
class SpeechDialogListener implements SpeechDialog.OnWordSelectedListener {

    private final JoinCompanyActivity activity;

    SpeechDialogListener(JoinCompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWordSelected(String word) {
        // The field is set before search() so it shows the word being searched.
        activity.keywordEdit.setText(word);
        activity.search();
    }
}
