/*
 * Feeds a word picked in the speech dialog into SearchActivity: it fills the search box, stores
 * the word as the activity's keyword and starts the search at once.
 */
package com.elsavo.android.activity;

import com.elsavo.android.dialog.SpeechDialog;

/**
 * Searches for the word picked from the speech results.
 */
class SpeechCancelListener implements SpeechDialog.OnWordSelectedListener {

    private final SearchActivity activity;

    SpeechCancelListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWordSelected(String word) {
        activity.searchInput.setText(word);
        activity.keyword = word;
        activity.startSearch();
    }
}
