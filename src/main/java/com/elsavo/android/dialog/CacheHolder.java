/*
 * A mutable box for one untyped value, shared by reference with whoever holds it.
 */
package com.elsavo.android.dialog;

/**
 * Holds one cached value for the screen that owns it (MainActivity declares a field of this
 * type).
 */
public class CacheHolder {

    public Object value;
}
