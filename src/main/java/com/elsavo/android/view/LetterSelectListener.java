/*
 * Receives each letter a MyLetterListView touch reaches, once per change.
 */
package com.elsavo.android.view;

/**
 * Told which letter of a MyLetterListView is touched ("#" or "A" to "Z").
 */
public interface LetterSelectListener {

    void onLetterSelected(String section);
}
