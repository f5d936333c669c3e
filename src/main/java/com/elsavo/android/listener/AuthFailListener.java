/*
 * Single-method callback that AccountManager.bind calls from its error path, and only when it is
 * non-null.
 */
package com.elsavo.android.listener;

/**
 * Told when binding a share account failed; message says why.
 */
public interface AuthFailListener {

    void onAuthFail(String message);
}
