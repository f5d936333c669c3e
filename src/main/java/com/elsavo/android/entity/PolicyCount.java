/*
 * Holds policy counters read from a JSON reply: three plain integers (today, total, zijin) and two
 * maps, oldCounts and newCounts, each keyed by the strings "1" to "4". toObject fills everything
 * from one JSON object, and copy mirrors another instance into this one. The int-based getters
 * turn an id into its string key through getType before the lookup. The getters hand out the live
 * maps, and the setters replace them outright.
 */
package com.elsavo.android.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyCount {

	public static final String TYPE_FOUR = "4";
	public static final String TYPE_ONE = "1";
	public static final String TYPE_THREE = "3";
	public static final String TYPE_TWO = "2";
	/**
	 * Counts from the first element of the "detail" array, stored as Integer values, which
	 * getOldCount casts back.
	 */
	private Map oldCounts;
	private Map newCounts;
	private int today;
	private int total;
	private int zijin;

	public PolicyCount() {
		oldCounts = new HashMap();
		newCounts = new HashMap();
	}

	/**
	 * 1 --> "1"
	 */
	private String getType(int typeId) {
		String result;
		// Any id outside 1 to 4 falls back to key "1", so getNewCount(7) returns the same number
		// as getNewCount(1).
		switch (typeId) {
		case 1:
			result = TYPE_ONE;
			break;

		case 2:
			result = TYPE_TWO;
			break;

		case 3:
			result = TYPE_THREE;
			break;

		case 4:
			result = TYPE_FOUR;
			break;

		default:
			result = TYPE_ONE;
			break;
		}
		return result;
	}

	/**
	 * Overwrites this instance with pc's values. The current maps are cleared and refilled in
	 * place, so references obtained earlier from getOldCounts or getNewCounts see the new
	 * contents.
	 */
	public void copy(PolicyCount pc) {
		today = pc.getToday();
		total = pc.getTotal();
		zijin = pc.getZijin();

		oldCounts.clear();
		oldCounts.putAll(pc.getOldCounts());

		newCounts.clear();
		newCounts.putAll(pc.getNewCounts());
	}

	public int getNewCount(int typeId) {
		return getNewCount(getType(typeId));
	}

	/**
	 * Returns 0 when the key is absent, for example before toObject has read a "detail" array.
	 */
	public int getNewCount(String type) {
		int count = 0;
		if (newCounts.containsKey(type))
			count = ((Integer) newCounts.get(type)).intValue();
		return count;
	}

	public Map getNewCounts() {
		return newCounts;
	}

	public int getOldCount(int typeId) {
		return getOldCount(getType(typeId));
	}

	/**
	 * Same lookup as getNewCount but on oldCounts; an absent key gives 0.
	 */
	public int getOldCount(String type) {
		int count = 0;
		if (oldCounts.containsKey(type))
			count = ((Integer) oldCounts.get(type)).intValue();
		return count;
	}

	public Map getOldCounts() {
		return oldCounts;
	}

	public int getToday() {
		return today;
	}

	public int getTotal() {
		return total;
	}

	public int getZijin() {
		return zijin;
	}

	public void setNewCounts(Map newCounts) {
		this.newCounts = newCounts;
	}

	public void setOldCounts(Map oldCounts) {
		this.oldCounts = oldCounts;
	}

	public void setToday(int today) {
		this.today = today;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setZijin(int zijin) {
		this.zijin = zijin;
	}

	/**
	 * Returns true only when today and total are present and every detail entry read has all four
	 * keys. getInt throws on a missing key, the exception is swallowed and false is returned,
	 * while fields assigned before the failure keep their new values. zijin is optional and
	 * becomes 0 when absent.
	 */
	public boolean toObject(JSONObject jsonObject) {
		boolean result = false;
		if (jsonObject != null) {
			try {
				today = jsonObject.getInt("today");
				total = jsonObject.getInt("total");
				zijin = jsonObject.optInt("zijin");

				if (jsonObject.has("detail")) {
					JSONObject detail;
					JSONArray jsonArray = jsonObject.getJSONArray("detail");
					// Only index 0 (earlier counts) and index 1 (latest counts) are stored.
					// Further elements are fetched but ignored, and an array with one element
					// leaves newCounts unchanged.
					for (int i = 0; i < jsonArray.length(); i++) {
						detail = jsonArray.getJSONObject(i);
						if (i == 0) { // 以前的数据
							oldCounts.clear();
							oldCounts.put(TYPE_ONE, detail.getInt(TYPE_ONE));
							oldCounts.put(TYPE_TWO, detail.getInt(TYPE_TWO));
							oldCounts
									.put(TYPE_THREE, detail.getInt(TYPE_THREE));
							oldCounts.put(TYPE_FOUR, detail.getInt(TYPE_FOUR));
						}
						if (i == 1) { // 最新的数据
							newCounts.clear();
							newCounts.put(TYPE_ONE, detail.getInt(TYPE_ONE));
							newCounts.put(TYPE_TWO, detail.getInt(TYPE_TWO));
							newCounts.put(TYPE_THREE, detail.getInt(TYPE_THREE));
							newCounts.put(TYPE_FOUR, detail.getInt(TYPE_FOUR));
						}
					}
				}

				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}
}
