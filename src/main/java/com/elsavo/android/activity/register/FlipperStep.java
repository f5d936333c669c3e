/*
 * Base class for the pages of a multi-step flipper. Each step holds two values that pass between
 * steps and runs its backend calls through request, which reports back to onReply with the same
 * what code. Subclasses start a request, check the reply in onReply, then tell their listener to
 * move on. Each request is registered with the activity through addTask.
 */
package com.elsavo.android.activity.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.activity.LoginActivity;
import com.elsavo.android.util.HttpUtils;

/**
 * One page of a step-by-step flipper (registration, password reset). The two values entered on it
 * pass on to the next step; L is the screen's listener told when the step is done.
 */
public abstract class FlipperStep<L> {

    protected final BaseActivity activity;
    /**
     * Not final, so RegisterStep.attach can point a step at another callback.
     */
    protected L listener;
    private String firstValue;
    private String secondValue;

    protected FlipperStep(BaseActivity activity, L listener, View root) {
        this.activity = activity;
        this.listener = listener;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    /**
     * Gets the reply of the request started with the same what.
     */
    protected abstract void onReply(int what, String reply);

    /**
     * Runs one backend call behind the loading dialog.
     */
    protected final void request(final int what, final String path, final Object... params) {
        // The loading dialog is shown before the call and dismissed before the reply is handled,
        // so onReply always runs with the dialog closed.
        activity.addTask(new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                activity.showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... unused) {
                return HttpUtils.post(path, params);
            }

            @Override
            protected void onPostExecute(String reply) {
                activity.dismissLoadingDialog();
                if (activity.handlePleaseLogin(reply)) {
                    // A login-required reply opens the login screen with isFinish set and skips
                    // onReply, so the step never sees that reply.
                    activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("isFinish", true));
                } else {
                    onReply(what, reply);
                }
            }
        });
    }
}
