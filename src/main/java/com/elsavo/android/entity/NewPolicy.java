/*
 * Carries per-type old and new counts, keyed by the strings "1" to "4", together with an id, a
 * category, a type string, content and totals, all given to the constructor. getType(int) turns a
 * position into a key. getOldCount and getNewCount look that key up and return 0 when it is
 * absent. getNewType and getPriorityType scan types 1 to 4 on top of those lookups. Both scans
 * default to 1, so a result of 1 does not prove that type 1 has data.
 */
package com.elsavo.android.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件资讯实体类
 */
public class NewPolicy {

	public static final String TYPE_ONE = "1";

	public static final String TYPE_TWO = "2";

	public static final String TYPE_THREE = "3";

	public static final String TYPE_FOUR = "4";

	/**
	 * 文件唯一id。
	 */
	private int id;

	/**
	 * 文件资讯类别。
	 */
	private int bookType;

	private String type;

	/**
	 * 显示内容。
	 */
	private String content;

	private int newCount;

	private int totalCount;

	/**
	 * 各类别的旧文件数量。
	 */
	private Map oldCounts = new HashMap();

	/**
	 * 各类别的新文件数量。
	 */
	private Map newCounts = new HashMap();

	/**
	 * 包含所有属性的构造函数。
	 */
	public NewPolicy(int id, int bookType, String type, String content,
			int newCount, int totalCount, Map oldCounts, Map newCounts) {
		super();
		this.id = id;
		this.bookType = bookType;
		this.type = type;
		this.content = content;
		this.newCount = newCount;
		this.totalCount = totalCount;
		// The maps are stored as given, not copied, so the caller's later changes show through;
		// they must be non-null with Integer values, since the count getters call containsKey and
		// cast.
		this.oldCounts = oldCounts;
		this.newCounts = newCounts;
	}

	public int getBookType() {
		return bookType;
	}

	public String getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public int getNewCount() {
		return newCount;
	}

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

	/**
	 * 获取有最新数据的文件类别。
	 */
	public int getNewType() {
		// Looks only at new counts: with new counts {1:0, 2:0, 3:5} the result is 3, and when no
		// type has a positive new count it still returns 1.
		int newType = 1;
		if (getNewCount(newType) <= 0) {
			if (getNewCount(2) > 0) {
				newType = 2;
			} else {
				if (getNewCount(3) > 0) {
					newType = 3;
				} else {
					if (getNewCount(4) > 0) {
						newType = 4;
					}

				}

			}

		}
		return newType;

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
	 * 获取第一个有数据的文件类别，默认为1。
	 */
	public int getPriorityType() {
		// Unlike getNewType it also counts old entries, and unlike LevelBook it returns 1 rather
		// than -1 when types 1 to 4 are all empty.
		int priority = 1;
		if ((getOldCount(1) > 0) || (getNewCount(1) > 0)) {
			priority = 1;
		} else {
			if ((getOldCount(2) > 0) || (getNewCount(2) > 0)) {
				priority = 2;
			} else {
				if ((getOldCount(3) > 0) || (getNewCount(3) > 0)) {
					priority = 3;
				} else {
					if ((getOldCount(4) > 0) || (getNewCount(4) > 0)) {
						priority = 4;
					}

				}

			}

		}
		return priority;

	}

	public int getTotalCount() {
		return totalCount;
	}

	public String getType() {
		return type;
	}

	/**
	 * 获取文件类别。
	 */
	public String getType(int type) {
		// Values outside 1 to 4 fall back to "1", so getNewCount(7) reads the count of type 1.
		String data_type = "1";
		switch (type) {
		case 1:
			data_type = "1";
			break;
		case 2:
			data_type = "2";
			break;
		case 3:
			data_type = "3";
			break;
		case 4:
			data_type = "4";
			break;
		}
		return data_type;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public void setContent(String content) {
		this.content = content;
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

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setType(String type) {
		this.type = type;
	}
}
