/*
 * Lazily creates one shared instance and exposes a native getUrl backed by the library loaded at
 * class initialization.
 */
package com.elsavo.android.manager;

public class JniManager {

    private static JniManager instance;

    static {
        System.loadLibrary("url");
    }

    public static JniManager getInstance() {
        if (instance == null) {
            instance = new JniManager();
        }
        return instance;
    }

    public native String getUrl();

}
