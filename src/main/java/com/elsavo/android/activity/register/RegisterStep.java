/*
 * Registration steps. This class fixes the listener type to RegisterStepCallback and adds
 * startTask, which validates the page and sends its request.
 */
package com.elsavo.android.activity.register;

import android.view.View;

/**
 * One page of the registration flipper. The two values entered on it pass on to the next step.
 */
public abstract class RegisterStep extends FlipperStep<RegisterStepCallback> {

    RegisterStep(RegisterActivity activity, RegisterStepCallback callback, View root) {
        super(activity, callback, root);
    }

    /**
     * Replaces the callback given at construction.
     */
    public final void attach(RegisterStepCallback callback) {
        this.listener = callback;
    }

    public abstract void startTask();
}
