/*
 * Stand-in for the Baidu Mobile Stats SDK (com.baidu.mobstat.StatService), a third-party jar that
 * no package registry serves. Only the members the app calls are here. They record nothing and
 * send nothing anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    /**
     * The Baidu SDK starts timing the page here; this stub does nothing.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
