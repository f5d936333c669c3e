/*
 * Hands a word picked in the speech dialog to BookActivity's keyword fragment through setKeyword;
 * nothing else on the screen changes.
 */
package com.elsavo.android.activity.book;

import com.elsavo.android.dialog.SpeechDialog;

/**
 * Hands the word picked from the speech results to the keyword subscriptions.
 */
class SpeechResultClickListener implements SpeechDialog.OnWordSelectedListener {

    private final BookActivity activity;

    SpeechResultClickListener(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWordSelected(String word) {
        activity.keywordFragment.setKeyword(word);
    }
}
