package com.elsavo.android.entity;

/**
 * A department of the subscription's city.
 */
public class BookCityDepartment extends BookDepartment {
}
