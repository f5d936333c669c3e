package com.elsavo.android.entity;

/**
 * The district (area) of a level subscription. An id of -1 means none is chosen.
 */
public class BookArea extends BookRegion {
}
