/*
 * Single callback through which each reset step hands control back to the screen that flips the
 * pages.
 */
package com.elsavo.android.activity.getpassword;

/**
 * Told by a password-reset step that it is done; needRequest asks the next step to submit at once.
 */
public interface PasswordStepListener {

    void showNextStep(boolean needRequest);
}
