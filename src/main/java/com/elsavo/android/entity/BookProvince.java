package com.elsavo.android.entity;

/**
 * The province of a level subscription. An id of -1 means none is chosen.
 */
public class BookProvince extends BookRegion {
}
