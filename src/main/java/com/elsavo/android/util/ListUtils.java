/*
 * Null-tolerant emptiness check for a List, returning true for null without calling it.
 */
package com.elsavo.android.util;

import java.util.List;

public class ListUtils {

    /**
     * True for null and for a list without elements.
     */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
