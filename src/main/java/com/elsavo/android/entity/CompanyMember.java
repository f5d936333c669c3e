/*
 * Reads one member's id and realname from JSON. toObject returns false on a null object or a
 * missing key.
 */
package com.elsavo.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member of the user's company, as listed in the company's "members" array.
 */
public class CompanyMember {

	private int id;

	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads {"id":int,"realname":string}, the keys of the user profile.
	 */
	public boolean toObject(JSONObject jo) {
		boolean result = false;
		if (jo != null) {
			try {
				id = jo.getInt("id");
				// A missing realname fails after id has already been set.
				name = jo.getString("realname");
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}
}
