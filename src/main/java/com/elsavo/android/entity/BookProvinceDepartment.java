package com.elsavo.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A department of the subscription's province.
 */
public class BookProvinceDepartment {

	private int id;

	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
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
