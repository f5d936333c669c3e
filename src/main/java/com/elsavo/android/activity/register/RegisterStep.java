package com.elsavo.android.activity.register;

import android.os.AsyncTask;
import android.view.View;

import com.elsavo.android.util.HttpUtils;

/**
 * One page of the registration flipper. The two values entered on it pass on to the next step.
 */
public abstract class RegisterStep {

    final RegisterActivity activity;
    final View root;
    RegisterStepCallback callback;
    private String firstValue;
    private String secondValue;

    RegisterStep(RegisterActivity activity, RegisterStepCallback callback, View root) {
        this.activity = activity;
        this.callback = callback;
        this.root = root;
    }

    public final void attach(RegisterStepCallback callback) {
        this.callback = callback;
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

    public abstract void startTask();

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
