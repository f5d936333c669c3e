/*
 * Shared instance whose stored context also serves as the done flag: init stores it on the first
 * call and returns early on every later call.
 */
package com.elsavo.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * One-time start-up setup, called from BaseApplication.onCreate. Later calls do nothing.
 */
public class AppInitializer {

    private static AppInitializer instance;

    private Context context;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    /**
     * Keeps the application context and opens the usage log with the app's version.
     */
    public synchronized void init(Context context) {
        // The check runs under the method's lock, so even concurrent first calls do the setup only
        // once.
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Missing package info only changes the logged version to "?"; start-up goes on.
            version = "?";
        }
        AnalyticsManager.getInstance().log("start " + context.getPackageName() + " " + version);
    }
}
