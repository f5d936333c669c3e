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
 * departments take the same form.
 */
public class BookDepartment {

	private int id;

	private String name;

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
		JSONArray orgs = HttpUtils.toArray(reply);
		List<T> list = new ArrayList<T>();
		for (int i = 0; orgs != null && i < orgs.length(); i++) {
			T department = maker.get();
			if (department.toObject(orgs.optJSONObject(i))) {
				list.add(department);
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
				id = jo.getInt("id");
				name = jo.getString("name");
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}
}
