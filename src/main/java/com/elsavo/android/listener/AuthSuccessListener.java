/*
 * Single-method callback that AccountManager.bind calls after it has stored the token and the
 * name.
 */
package com.elsavo.android.listener;

/**
 * Told when a share account has been bound; name is the account's display name.
 */
public interface AuthSuccessListener {

    void onAuthSuccess(String name);
}
