/*
 * Base of the password-reset pages, each built over its own root view. Each holds a
 * PasswordStepListener that can be swapped after construction. Subclasses implement submit(),
 * which is public so it can be called from outside the step as well as from its buttons.
 */
package com.elsavo.android.activity.getpassword;

import android.view.View;

import com.elsavo.android.activity.register.FlipperStep;

/**
 * One page of the password-reset flipper. The two values entered on it pass on to the next step.
 */
public abstract class PasswordStep extends FlipperStep<PasswordStepListener> {

    PasswordStep(GetPasswordActivity activity, PasswordStepListener listener, View root) {
        super(activity, listener, root);
    }

    public final void setStepListener(PasswordStepListener listener) {
        this.listener = listener;
    }

    public abstract void submit();
}
