/*
 * Shared instance that puts the last tracked page in front of each message and writes it to the
 * debug log. The debug flag is static, so it applies before and after the instance exists.
 */
package com.elsavo.android.util;

import android.util.Log;

/**
 * Usage log of the app: the pages shown and notable events. Entries reach the system log only in
 * debug mode, which BaseApplication turns on for debuggable builds.
 */
public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";

    private static AnalyticsManager instance;

    private static boolean debugMode = false;

    private String currentPage;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Records the page that is now in front.
     */
    public void trackPage(String page) {
        currentPage = page;
        log("page:" + page);
    }

    public void log(String message) {
        if (debugMode) {
            // Before any trackPage call, messages have no prefix; after page "home", the message
            // "x" is logged as "home x".
            Log.d(TAG, (currentPage == null ? "" : currentPage + " ") + message);
        }
    }
}
