/*
 * Reuses AccountTextWatcher's behaviour for LoginActivity's password input and its clear icon.
 */
package com.elsavo.android.activity;

/**
 * Shows the clear icon of the password field while the focused field holds text.
 */
class PasswordTextWatcher extends AccountTextWatcher {

    PasswordTextWatcher(LoginActivity activity) {
        super(activity.passwordInput, activity.passwordClearIcon);
    }
}
