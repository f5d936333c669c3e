/*
 * Holds one filter choice, which can be copied into another or written to and read from JSON under
 * the same id and name keys, so a saved search reads back as it was written.
 */
package com.elsavo.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One choice of the policy filter (a type, a time span in days or a department); id 0 means any.
 */
public class PolicyFilter {

	private int id;

	private String name;

	public PolicyFilter() {
	}

	public PolicyFilter(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Copies the fields, so the target keeps its identity while taking the other's values.
	 */
	public void copy(PolicyFilter other) {
		this.id = other.getId();
		this.name = other.getName();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Writes the keys that toObject reads back.
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", id);
			jo.put("name", name);
		} catch (JSONException e) {
		}
		return jo;
	}

	public boolean toObject(JSONObject jo) {
		boolean result = false;
		if (jo != null) {
			try {
				// If name is missing, id has already been replaced even though false is returned.
				id = jo.getInt("id");
				name = jo.getString("name");
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}
}
