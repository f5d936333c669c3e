/*
 * Records one saved filter selection (keyword, a type filter, a time filter, a list of department
 * filters, a book type and id) together with a timestamp. compareTo sorts logs newest first by
 * that timestamp, and getSplice builds a comma-joined label from the selected filters. toJson and
 * toObject convert a log to and from a JSON object in which the single type filter is stored as a
 * one-element "types" array.
 */
package com.elsavo.android.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政策过滤
 * 
 */

public class PolicyFilterLog implements Comparable {

	private String keyword; // 关键字
	private PolicyFilter type;
	private PolicyFilter time;
	/**
	 * Holds PolicyFilter elements; getSplice and toJson cast each element to that type.
	 */
	private List departments;
	private int bookType;
	private int bookId;
	private long date; // 日期

	public PolicyFilterLog() {
		type = new PolicyFilter();
		time = new PolicyFilter();
		departments = new ArrayList();
	}

	public PolicyFilterLog(long date, int bookType, int bookId, String keyword,
			PolicyFilter type, PolicyFilter time, List departments) {
		this.date = date;
		this.bookType = bookType;
		this.bookId = bookId;
		this.keyword = keyword;
		this.type = type;
		this.time = time;
		this.departments = departments;
	}

	/**
	 * Orders by date descending. A log dated 200 compared with one dated 100 gives -1, so sorting
	 * puts the newer log first; equal dates give 0.
	 */
	public int compareTo(PolicyFilterLog l1) {
		int result = 0;
		if (date > l1.getDate()) {
			result = -1;
		} else if (date < l1.getDate()) {
			result = 1;
		}
		return result;
	}

	@Override
	public int compareTo(Object o) {
		return this.compareTo((PolicyFilterLog) o);
	}

	public int getBookId() {
		return bookId;
	}

	public int getBookType() {
		return bookType;
	}

	public long getDate() {
		return date;
	}

	public List getDepartments() {
		return departments;
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * Skips any filter whose id is 0. With type {3, "A"}, time id 0 and one department {5, "B"},
	 * the buffer becomes ",A,B" and dropping the leading comma returns "A,B". With nothing
	 * selected it returns an empty string.
	 */
	public String getSplice() {
		StringBuffer buffer = new StringBuffer();
		if (type.getId() != 0)
			buffer.append(",").append(type.getName());
		if (time.getId() != 0)
			buffer.append(",").append(time.getName());
		PolicyFilter pf;
		for (int i = 0; i < departments.size(); i++) {
			pf = (PolicyFilter) departments.get(i);
			if (pf.getId() != 0) {
				buffer.append(",").append(pf.getName());
			}
		}
		if (buffer.length() > 0)
			buffer.deleteCharAt(0);
		return buffer.toString();
	}

	public PolicyFilter getTime() {
		return time;
	}

	public PolicyFilter getType() {
		return type;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setDepartments(List departments) {
		this.departments = departments;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setTime(PolicyFilter time) {
		this.time = time;
	}

	public void setType(PolicyFilter type) {
		this.type = type;
	}

	/**
	 * A date of -1 sorts after every log with a non-negative date under compareTo.
	 */
	public void toClear() {
		date = -1;
	}

	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		// Any exception is swallowed, so a failure returns the object with only the keys written
		// so far.
		try {
			jo.put("date", date);
			jo.put("bookType", bookType);
			jo.put("bookId", bookId);
			jo.put("keyword", keyword);

			// 类型只有一个，但以数组形式写出
			JSONArray sa1 = new JSONArray();
			sa1.put(type.toJson());
			jo.put("types", sa1);

			jo.put("time", time.toJson());

			JSONArray sa3 = new JSONArray();
			for (int i = 0; i < departments.size(); i++) {
				sa3.put(((PolicyFilter) departments.get(i)).toJson());
			}
			jo.put("departments", sa3);
		} catch (Exception e) {
		}
		return jo;
	}

	/**
	 * Returns true only when every key is present. A missing key throws, is caught, and leaves the
	 * fields read before it already overwritten.
	 */
	public boolean toObject(JSONObject jo) {
		boolean result = false;
		if (jo != null) {
			try {
				date = jo.getLong("date");
				bookType = jo.getInt("bookType");
				bookId = jo.getInt("bookId");
				keyword = jo.getString("keyword");
				// Each element replaces type, so the last one wins; an empty array keeps the
				// current type.
				JSONArray sa1 = jo.getJSONArray("types");
				for (int i = 0; i < sa1.length(); i++) {
					type = new PolicyFilter();
					type.toObject(sa1.getJSONObject(i));
				}
				JSONObject sa2 = jo.getJSONObject("time");
				// The time filter is filled in place rather than replaced.
				time.toObject(sa2);
				JSONArray sa3 = jo.getJSONArray("departments");
				// Parsed departments are appended to the existing list, so calling toObject twice
				// on one instance leaves both sets in it.
				for (int i = 0; i < sa3.length(); i++) {
					PolicyFilter pf = new PolicyFilter();
					pf.toObject(sa3.getJSONObject(i));
					departments.add(pf);
				}
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}
}
