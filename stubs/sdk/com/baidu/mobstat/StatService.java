/*
 * Stand-in for the Baidu Mobile Stats SDK (com.baidu.mobstat.StatService), a third-party jar that
 * no package registry serves. Only the members the app calls are here. It counts the screens that
 * are in front on this device instead of sending them anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private static int resumedCount;

    public static synchronized void onResume(Context context) {
        resumedCount++;
    }

    public static synchronized void onPause(Context context) {
        if (resumedCount > 0) {
            resumedCount--;
        }
    }
}
