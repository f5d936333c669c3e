/*
 * Static helpers over one private preferences file plus a network check; Execute is a small
 * per-instance throttle for repeated actions.
 */
package com.dalvotor.cheif.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.elsavo.android.util.NetworkType;
import com.elsavo.android.util.NetworkUtils;

/**
 * 偏好设置（文件 "Preferences"）与网络状态。
 */
public class Tools {

    private static final String PREFERENCES = "Preferences";

    /** 取不到或存的是 null 时返回 "" */
    public static String getPre(Context context, String key) {
        String value = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(key, "");
        return value == null ? "" : value;
    }

    /** value 为 null 时删除该项 */
    public static void setPre(Context context, String key, String value) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // commit() writes synchronously on the calling thread, so the change is on disk when this
        // returns.
        editor.commit();
    }

    public static boolean isNetworkConnected(Context context) {
        // True for any network type other than NONE.
        return NetworkUtils.getNetworkType(context) != NetworkType.NONE;
    }

    /**
     * 节流：doExitInOneSecond() 之后的一秒内 isExecute() 为 false。
     */
    public static class Execute {

        /**
         * Starts at 0, so isExecute() is true until the first doExitInOneSecond(); uptime does not
         * count deep sleep.
         */
        private long until;

        public boolean isExecute() {
            return SystemClock.uptimeMillis() >= until;
        }

        public void doExitInOneSecond() {
            // Example: a call at uptime 5000 sets until to 6000, so isExecute() is false at 5999
            // and true again at 6000.
            until = SystemClock.uptimeMillis() + 1000;
        }
    }
}
