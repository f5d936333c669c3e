package com.elsavo.android.entity;

/**
 * The city of a level subscription. An id of -1 means none is chosen.
 */
public class BookCity extends BookRegion {
}
