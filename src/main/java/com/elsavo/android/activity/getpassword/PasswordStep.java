package com.elsavo.android.activity.getpassword;

import android.os.AsyncTask;
import android.view.View;

import com.elsavo.android.util.HttpUtils;

/**
 * One page of the password-reset flipper. The two values entered on it pass on to the next step.
 */
public abstract class PasswordStep {

    final GetPasswordActivity activity;
    final View root;
    PasswordStepListener listener;
    private String firstValue;
    private String secondValue;

    PasswordStep(GetPasswordActivity activity, PasswordStepListener listener, View root) {
        this.activity = activity;
        this.listener = listener;
        this.root = root;
    }

    public final void setStepListener(PasswordStepListener listener) {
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

    public abstract void submit();

    /**
     * Gets the reply of the request started with the same what.
     */
    abstract void onReply(int what, String reply);

    /**
     * Runs one backend call behind the loading dialog.
     */
    final void request(final int what, final String path, final Object... params) {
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
                if (!activity.handlePleaseLogin(reply)) {
                    onReply(what, reply);
                }
            }
        });
    }
}
