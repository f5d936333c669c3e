/*
 * Null-tolerant emptiness and phone-number format checks on strings.
 */
package com.elsavo.android.util;

/**
 * String checks shared by the screens and entities.
 */
public class StringUtils {

    /**
     * True for null and for "" (blank text is not empty).
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * An 11-digit mainland mobile number: "1" followed by ten digits.
     */
    public static boolean isMobileNumber(String s) {
        // matches needs the whole string to fit, so "12345678901" passes but "+8612345678901" or a
        // number with spaces fails.
        return s != null && s.matches("1\\d{10}");
    }
}
