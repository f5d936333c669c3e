/*
 * Stand-in for the Sina Weibo SDK interface com.weibo.net.WeiboDialogListener (the SDK is not on
 * any registry).
 */
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onError(DialogError e);

    void onCancel();
}
