/*
 * Typed get and put helpers over one private SharedPreferences file. Each call opens the file by
 * name afresh, so callers keep no handle and every helper reads and writes the same store.
 */
package com.elsavo.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's "sp_" settings. They live in their own file, apart from the older "Preferences" file
 * that BaseApplication migrates the login out of.
 */
public class PreferenceUtils {

    private static final String FILE_NAME = "elsavo_preferences";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously and blocks until the file is saved; every put and remove
        // here does the same, so the value is stored when the call returns.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        // After removal getString gives null and getLong gives 0, the same as for a key never set.
        getPreferences(context).edit().remove(key).commit();
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        // A stored 0 cannot be told apart from an absent key by getLong.
        getPreferences(context).edit().putLong(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }
}
