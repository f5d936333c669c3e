/*
 * Null-tolerant emptiness check for any Collection, so callers need no separate null test.
 */
package com.elsavo.android.util;

import java.util.Collection;

public class CollectionUtils {

    /**
     * True for null and for a collection without elements.
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
