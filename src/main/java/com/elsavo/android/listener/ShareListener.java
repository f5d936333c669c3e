/*
 * Callback that AccountManager.share calls once per post, with a null message on success.
 */
package com.elsavo.android.listener;

/**
 * Told how a post to a share account went; message says why when it failed.
 */
public interface ShareListener {

    void onShareResult(boolean success, String message);
}
