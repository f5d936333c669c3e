/*
 * Holds one record parsed from a JSON object: its id, title, type and counts, per-type old and new
 * counts, and department lists for a top level and for province, city and area groups. toObject
 * fills everything in one pass. The per-type counts are then read back through getOldCount and
 * getNewCount. These turn a position 1 to 4 into a string key with getType(int) and give 0 for an
 * absent key. getPriorityType builds on those lookups to pick the first type that has any count.
 */
package com.elsavo.android.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelBook {

	public final static String TYPE_ONE = "1";

	public final static String TYPE_TWO = "2";

	public final static String TYPE_THREE = "3";

	public final static String TYPE_FOUR = "4";

	private int id;

	private String title;

	private String type;

	private int newCount;

	/**
	 * Starts empty, and toObject appends to this and the other department lists without clearing
	 * them, so parsing twice into one instance keeps the entries of both parses.
	 */
	private List<BookDepartment> departments = new ArrayList<BookDepartment>();

	private BookProvince province = new BookProvince();

	private List<BookProvinceDepartment> provinces = new ArrayList<BookProvinceDepartment>();

	private BookCity city = new BookCity();

	private List<BookCityDepartment> cities = new ArrayList<BookCityDepartment>();

	private BookArea area = new BookArea();

	private List<BookAreaDepartment> areas = new ArrayList<BookAreaDepartment>();

	/**
	 * Keyed by the TYPE_* strings with Integer values; getOldCount casts each value to Integer, so
	 * a map passed to setOldCounts must keep that shape, and newCounts follows the same rule.
	 */
	private Map oldCounts = new HashMap();

	private Map newCounts = new HashMap();

	private int totalCount;

	public BookArea getArea() {
		return area;
	}

	public List<BookAreaDepartment> getAreas() {
		return areas;
	}

	public List<BookCityDepartment> getCities() {
		return cities;
	}

	public BookCity getCity() {
		return city;
	}

	public List<BookDepartment> getDepartments() {
		return departments;
	}

	public int getId() {
		return id;
	}

	public int getNewCount() {
		return newCount;
	}

	/**
	 * A position outside 1 to 4 becomes the key "" through getType(int), which toObject never
	 * stores, so for example getNewCount(9) returns 0.
	 */
	public int getNewCount(int type) {
		return getNewCount(getType(type));
	}

	public int getNewCount(String type) {
		return newCounts.containsKey(type) ? ((Integer) (newCounts.get(type)))
				.intValue() : 0;
	}

	public Map getNewCounts() {
		return newCounts;
	}

	public int getOldCount(int type) {
		return getOldCount(getType(type));
	}

	public int getOldCount(String type) {
		return oldCounts.containsKey(type) ? ((Integer) (oldCounts.get(type)))
				.intValue() : 0;
	}

	public Map getOldCounts() {
		return oldCounts;
	}

	/**
	 * Checks types 1 to 4 in order and returns the first whose old or new count is above 0, or -1
	 * when none is. Example: old counts {1:0, 2:3} and new counts {1:0} give 2, because type 1 has
	 * nothing and type 2 has an old count of 3.
	 */
	public int getPriorityType() {
		int priorityType = -1;
		if ((getOldCount(1) > 0) || (getNewCount(1) > 0)) {
			priorityType = 1;
		} else if ((getOldCount(2) > 0) || (getNewCount(2) > 0)) {
			priorityType = 2;
		} else if ((getOldCount(3) > 0) || (getNewCount(3) > 0)) {
			priorityType = 3;
		} else if ((getOldCount(4) > 0) || (getNewCount(4) > 0)) {
			priorityType = 4;
		}
		return priorityType;
	}

	public BookProvince getProvince() {
		return province;
	}

	public List<BookProvinceDepartment> getProvinces() {
		return provinces;
	}

	public String getTitle() {
		return title;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public String getType() {
		return type;
	}

	/**
	 * Positions other than 1 to 4 fall through the switch and return the empty string.
	 */
	public String getType(int position) {
		String type = "";
		switch (position) {
		case 1:
			type = "1";
			break;
		case 2:
			type = "2";
			break;
		case 3:
			type = "3";
			break;
		case 4:
			type = "4";
			break;

		}
		return type;
	}

	public void setArea(BookArea area) {
		this.area = area;
	}

	public void setAreas(List<BookAreaDepartment> areas) {
		this.areas = areas;
	}

	public void setCities(List<BookCityDepartment> cities) {
		this.cities = cities;
	}

	public void setCity(BookCity city) {
		this.city = city;
	}

	public void setDepartments(List<BookDepartment> departments) {
		this.departments = departments;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public void setNewCounts(Map newCounts) {
		this.newCounts = newCounts;
	}

	public void setOldCounts(Map oldCounts) {
		this.oldCounts = oldCounts;
	}

	public void setProvince(BookProvince province) {
		this.province = province;
	}

	public void setProvinces(List<BookProvinceDepartment> provinces) {
		this.provinces = provinces;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns false for a null object, or when any required key is missing or of the wrong type,
	 * since the JSONException is swallowed; fields assigned before the failing key keep their new
	 * values. The required keys are id, title, type, new_count, total, department, province, city
	 * and area, while detail and the nested department arrays are optional.
	 */
	public boolean toObject(JSONObject jo) {
		boolean result = false;
		if (jo != null) {
			try {
				id = jo.getInt("id");
				title = jo.getString("title");
				type = jo.getString("type");
				newCount = jo.getInt("new_count");
				totalCount = jo.getInt("total");

				if (jo.has("detail")) {
					JSONArray detailArray = jo.getJSONArray("detail");
					for (int i = 0; i < detailArray.length(); i++) {
						JSONObject d_Jo = detailArray.getJSONObject(i);
						// Element 0 of detail holds the old counts and element 1 the new counts,
						// each under keys "1" to "4"; later elements are read but ignored. Each
						// map is cleared first so no key from an earlier parse survives, and a
						// missing key throws after the clear, leaving that map partly filled.
						if (i == 0) {
							oldCounts.clear();
							oldCounts.put(TYPE_ONE, d_Jo.getInt("1"));
							oldCounts.put(TYPE_TWO, d_Jo.getInt("2"));
							oldCounts.put(TYPE_THREE, d_Jo.getInt("3"));
							oldCounts.put(TYPE_FOUR, d_Jo.getInt("4"));
						}
						if (i == 1) {
							newCounts.clear();
							newCounts.put(TYPE_ONE, d_Jo.getInt("1"));
							newCounts.put(TYPE_TWO, d_Jo.getInt("2"));
							newCounts.put(TYPE_THREE, d_Jo.getInt("3"));
							newCounts.put(TYPE_FOUR, d_Jo.getInt("4"));
						}

					}
				}

				// The result of each element's toObject is not checked, so an element is added
				// even when its own parse failed.
				JSONArray depArray = jo.getJSONArray("department");
				for (int i = 0; i < depArray.length(); i++) {
					BookDepartment departments = new BookDepartment();
					departments.toObject(depArray.getJSONObject(i));
					this.departments.add(departments);
				}

				JSONObject province_object = jo.getJSONObject("province");

				// A missing id becomes -1 and a missing name the empty string that optString
				// returns; the same defaults apply to city and area below.
				province.setId(province_object.optInt("id", -1));
				province.setName(province_object.optString("name"));
				JSONArray province_array = province_object
						.optJSONArray("department");
				if (province_array != null && province_array.length() > 0) {
					for (int i = 0; i < province_array.length(); i++) {
						BookProvinceDepartment departments = new BookProvinceDepartment();
						departments.toObject(province_array.getJSONObject(i));
						provinces.add(departments);
					}

				}
				JSONObject city_object = jo.getJSONObject("city");

				city.setId(city_object.optInt("id", -1));
				city.setName(city_object.optString("name"));
				JSONArray city_array = city_object.optJSONArray("department");
				if (city_array != null && city_array.length() > 0) {
					for (int i = 0; i < city_array.length(); i++) {
						BookCityDepartment departments = new BookCityDepartment();
						departments.toObject(city_array.getJSONObject(i));
						cities.add(departments);
					}

				}
				JSONObject area_object = jo.getJSONObject("area");

				area.setId(area_object.optInt("id", -1));
				area.setName(area_object.optString("name"));
				JSONArray area_array = area_object.optJSONArray("department");
				if (area_array != null && area_array.length() > 0) {
					for (int i = 0; i < area_array.length(); i++) {
						BookAreaDepartment departments = new BookAreaDepartment();
						departments.toObject(area_array.getJSONObject(i));
						areas.add(departments);
					}

				}
				result = true;
			} catch (JSONException e) {

			}
		}
		return result;
	}
}
