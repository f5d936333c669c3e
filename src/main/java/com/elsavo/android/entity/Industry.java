/*
 * Immutable pair of an industry code string and its display name, fixed at construction.
 */
package com.elsavo.android.entity;

/**
 * An industry a company can belong to, keyed by its code.
 */
public class Industry {

	private String id;

	private String name;

	public Industry(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
