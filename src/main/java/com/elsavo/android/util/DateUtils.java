/*
 * Formats clock times and dates as text, both fixed to Locale.US.
 */
package com.elsavo.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Two digits each, e.g. 8 and 0 give "08:00".
     */
    public static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public static String format(Date date, String pattern) {
        // A fresh SimpleDateFormat on every call shares no state between threads, as its instances
        // are not thread-safe.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
