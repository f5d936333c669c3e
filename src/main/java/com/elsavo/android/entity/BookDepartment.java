/*
 * Parses id/name pairs from server replies into department or region objects. The static helpers
 * turn a reply into a JSON array, make one item per element with the given Supplier, and keep only
 * those whose toObject succeeds, so every subclass shares one parser. An unparsable reply, a
 * missing key or an empty array all give an empty list, never null.
 */
package com.elsavo.android.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elsavo.android.util.HttpUtils;

/**
 * A national ministry (部委) chosen in a level subscription; the province, city and area
 * departments, and the regions (BookRegion), take the same form.
 */
public class BookDepartment {

	protected int id;

	protected String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The departments of an info/orgs reply, each made by maker; those missing a key are left out.
	 */
	public static <T extends BookDepartment> List<T> orgs(String reply, Supplier<T> maker) {
		return list(HttpUtils.toArray(reply), maker);
	}

	/**
	 * The items of the array under key in a reply object, each made by maker; those missing a key
	 * are left out.
	 */
	public static <T extends BookDepartment> List<T> list(String reply, String key, Supplier<T> maker) {
		JSONObject jo = HttpUtils.toObject(reply);
		// A null object or a missing key gives a null array, which the private list turns into an
		// empty list.
		return list(jo == null ? null : jo.optJSONArray(key), maker);
	}

	private static <T extends BookDepartment> List<T> list(JSONArray array, Supplier<T> maker) {
		List<T> list = new ArrayList<T>();
		// Testing array != null in the loop condition ends a null array before its first item.
		for (int i = 0; array != null && i < array.length(); i++) {
			T item = maker.get();
			// optJSONObject gives null for an element that is not an object, toObject then returns
			// false, and the element is skipped.
			if (item.toObject(array.optJSONObject(i))) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Reads {"id":int,"name":string}; returns false when a key is missing.
	 */
	public boolean toObject(JSONObject jo) {
		boolean result = false;
		if (jo != null) {
			try {
				// If id reads but name is missing, id has already been overwritten even though
				// false is returned.
				id = jo.getInt("id");
				name = jo.getString("name");
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}
}
