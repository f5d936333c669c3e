/*
 * Watches a text field and shows its clear icon only while the field has focus and is non-empty;
 * one constructor takes the account field and icon from a LoginActivity.
 */
package com.elsavo.android.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Shows the clear icon of the account field while the focused field holds text.
 */
class AccountTextWatcher implements TextWatcher {

    private final EditText input;
    private final View clearIcon;

    AccountTextWatcher(LoginActivity activity) {
        this(activity.accountInput, activity.accountClearIcon);
    }

    AccountTextWatcher(EditText input, View clearIcon) {
        this.input = input;
        this.clearIcon = clearIcon;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE keeps the icon's space, so the row does not shift; a focus change alone does
        // not update the icon.
        clearIcon.setVisibility(s.length() > 0 && input.hasFocus() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
