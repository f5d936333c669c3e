package com.elsavo.android.entity;

/**
 * A department of the subscription's district.
 */
public class BookAreaDepartment extends BookDepartment {
}
