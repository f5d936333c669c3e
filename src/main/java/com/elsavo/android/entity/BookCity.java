package com.elsavo.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The city of a level subscription. An id of -1 means none is chosen.
 */
public class BookCity {

	private int id = -1;

	private String name;

	public void clear() {
		id = -1;
		name = null;
	}

	public void copy(BookCity other) {
		this.id = other.getId();
		this.name = other.getName();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads {"id":int,"name":string}; returns false when a key is missing.
	 */
	public boolean toObject(JSONObject jo) {
		boolean result = false;
		if (jo != null) {
			try {
				id = jo.getInt("id");
				name = jo.getString("name");
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}
}
