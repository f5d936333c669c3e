/*
 * Adds setters, clear and copy so that one region object can hold the form's current choice in
 * place; regions reads a reply's "regions" array.
 */
package com.elsavo.android.entity;

import java.util.List;
import java.util.function.Supplier;

/**
 * The province, city or area of a level subscription. An id of -1 means none is chosen.
 */
public class BookRegion extends BookDepartment {

	public BookRegion() {
		// A new region starts as none chosen, with a null name.
		id = -1;
	}

	public void clear() {
		id = -1;
		// The name is reset as well, so the form shows an empty name after clearing.
		name = null;
	}

	public void copy(BookRegion other) {
		this.id = other.getId();
		this.name = other.getName();
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The regions of an info/region reply, each made by maker; those missing a key are left out.
	 */
	public static <T extends BookRegion> List<T> regions(String reply, Supplier<T> maker) {
		return list(reply, "regions", maker);
	}
}
