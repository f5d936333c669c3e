/*
 * The steps shown call goToNextStep with false after their last request succeeds.
 */
package com.elsavo.android.activity.register;

/**
 * Told by a registration step that it is done; startTask asks the next step to start its own
 * request at once.
 */
public interface RegisterStepCallback {

    void goToNextStep(boolean startTask);
}
