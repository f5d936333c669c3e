/*
 * Null-tolerant emptiness check for a Map, treating null like an empty map.
 */
package com.elsavo.android.util;

import java.util.Map;

public class MapUtils {

    /**
     * True for null and for a map without entries.
     */
    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }
}
