/*
 * Holds an immutable category id and name; id 0 is treated by the level form as no category
 * filter.
 */
package com.elsavo.android.entity;

/**
 * A policy category (1 to 4, 0 = any) offered for a level subscription.
 */
public class BookCategory {

	private int id;

	private String name;

	public BookCategory(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
