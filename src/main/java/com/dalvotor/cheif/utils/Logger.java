/*
 * Writes debug lines to the Android log under one fixed tag; for a throwable with no message the
 * text is "null", followed by the stack trace.
 */
package com.dalvotor.cheif.utils;

import android.util.Log;

/**
 * 调试日志。
 */
public class Logger {

    private static final String TAG = "ChiefPolicy";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(Throwable e) {
        Log.d(TAG, String.valueOf(e.getMessage()), e);
    }
}
