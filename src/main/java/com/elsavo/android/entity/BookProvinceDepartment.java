package com.elsavo.android.entity;

/**
 * A department of the subscription's province.
 */
public class BookProvinceDepartment extends BookDepartment {
}
