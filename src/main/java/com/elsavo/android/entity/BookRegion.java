package com.elsavo.android.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elsavo.android.util.HttpUtils;

/**
 * The province, city or area of a level subscription. An id of -1 means none is chosen.
 */
public class BookRegion {

	private int id = -1;

	private String name;

	public void clear() {
		id = -1;
		name = null;
	}

	public void copy(BookRegion other) {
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
	 * The regions of an info/region reply, each made by maker; those missing a key are left out.
	 */
	public static <T extends BookRegion> List<T> regions(String reply, Supplier<T> maker) {
		JSONObject jo = HttpUtils.toObject(reply);
		JSONArray regions = jo == null ? null : jo.optJSONArray("regions");
		List<T> list = new ArrayList<T>();
		for (int i = 0; regions != null && i < regions.length(); i++) {
			T region = maker.get();
			if (region.toObject(regions.optJSONObject(i))) {
				list.add(region);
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
