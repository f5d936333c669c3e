/*
 * Holds the permission name string used with the push messaging permission.
 */
package com.dalvotor.cheif.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dalvotor.cheif.activity.permission.JPUSH_MESSAGE";
    }
}
