/*
 * Holds one subscribed keyword with its total and new update counts, plus per-category counts for
 * old and new data. The categories are the four string constants. The int overloads map 1 to 4
 * onto them through getType, and getPriorityType picks the first category that has any count.
 * toObject fills both maps from the detail array, where the first entry is old data and the second
 * is new.
 */
package com.elsavo.android.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键字订阅实体
 * 
 */
public class KeywordBook {

	/**名人传记*/
	public static final String TYPE_FOUR = "4";
	/**最新政策*/
	public static final String TYPE_THREE = "3";
	/**项目立项*/
	public static final String TYPE_ONE = "1";
	/**资金申报*/
	public static final String TYPE_TWO = "2";

	// 关键字id
	private int id;
	// 关键字
	private String keyword;
	// 总更新数量
	private int totalCount;
	// 今日更新数量
	private int newCount;
	// 旧数据,key：分类类型,value：数量
	private Map oldCounts = new HashMap();
	// 新数据,key：分类类型,value：数量
	private Map newCounts = new HashMap();

	public int getId() {
		return id;
	}

	public String getKeyword() {
		return keyword;
	}

	public int getNewCount() {
		return newCount;
	}

	/**
	 * 获取新数据的分类数量
	 * 
	 * @param type
	 * @return
	 */
	public int getNewCount(int type) {
		return getNewCount(getType(type));
	}

	/**
	 * 获取新数据的分类数量
	 * 
	 * @param type
	 * @return
	 */
	public int getNewCount(String type) {
		// A type that is not a key here gives 0. This covers getType's result for numbers outside
		// 1 to 4, since toObject stores only the four constants. Stored values are cast to
		// Integer.
		return newCounts.containsKey(type) ? (Integer) newCounts.get(type) : 0;
	}

	public Map getNewCounts() {
		return newCounts;
	}

	/**
	 * 获取旧数据的分类数量
	 * 
	 * @param type
	 * @return
	 */
	public int getOldCount(int type) {
		return getOldCount(getType(type));
	}

	/**
	 * 获取旧数据的分类数量
	 * 
	 * @param type
	 * @return
	 */
	public int getOldCount(String type) {
		return oldCounts.containsKey(type) ? (Integer) oldCounts.get(type) : 0;
	}

	public Map getOldCounts() {
		return oldCounts;
	}

	/**
	 * 给出优先显示分类类型
	 * 
	 * @return
	 */
	public int getPriorityType() {
		// Checks categories in the fixed order 1, 2, 3, 4 and returns the first whose old or new
		// count is positive. For old {1:0, 2:3} and new {1:0}, the result is 2. -1 means every
		// category is 0 or absent.
		if (getOldCount(1) > 0 || getNewCount(1) > 0) {// 项目立项
			return 1;
		} else if (getOldCount(2) > 0 || getNewCount(2) > 0) {// 资金申报
			return 2;
		} else if (getOldCount(3) > 0 || getNewCount(3) > 0) {// 政策
			return 3;
		} else if (getOldCount(4) > 0 || getNewCount(4) > 0) {// 传记
			return 4;
		}
		return -1;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public String getType(int type) {
		String typeStr = "";
		switch (type) {
		case 1:// 项目
			typeStr = TYPE_ONE;
			break;
		case 2:// 资金
			typeStr = TYPE_TWO;
			break;
		case 3:// 政策
			typeStr = TYPE_THREE;
			break;
		case 4:// 传记
			typeStr = TYPE_FOUR;
			break;
		default:
			break;
		}
		return typeStr;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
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

	/**
	 * 解析json
	 * 
	 * @param jsonObject
	 * @return
	 */
	public boolean toObject(JSONObject jsonObject) {
		boolean result = false;
		if (jsonObject != null) {
			try {
				// id, keyword, new_count and total are required, and a missing one throws and
				// returns false. detail is optional; without it, both maps keep their previous
				// contents.
				this.id = jsonObject.getInt("id");
				this.keyword = jsonObject.getString("keyword");
				this.newCount = jsonObject.getInt("new_count");
				this.totalCount = jsonObject.getInt("total");
				if (jsonObject.has("detail")) {// 解析新旧数据
					JSONArray dataArray = jsonObject.getJSONArray("detail");
					JSONObject dataObject;
					for (int i = 0; i < dataArray.length(); i++) {
						dataObject = dataArray.getJSONObject(i);
						// Index 0 is old data and index 1 is new data; entries past index 1 are
						// ignored. Each map is cleared only when its entry exists, so a detail
						// with one entry leaves newCounts as before. Every entry needs the keys 1
						// to 4, or parsing fails with false.
						if (i == 0) {// 旧数据
							oldCounts.clear();
							oldCounts.put(TYPE_ONE, dataObject.getInt("1"));// 项目立项
							oldCounts.put(TYPE_TWO, dataObject.getInt("2"));// 资金申报
							oldCounts.put(TYPE_THREE, dataObject.getInt("3"));// 政策
							oldCounts.put(TYPE_FOUR, dataObject.getInt("4"));// 传记
						}
						if (i == 1) {// 新数据
							newCounts.clear();
							newCounts.put(TYPE_ONE, dataObject.getInt("1"));// 项目立项
							newCounts.put(TYPE_TWO, dataObject.getInt("2"));// 资金申报
							newCounts.put(TYPE_THREE, dataObject.getInt("3"));// 政策
							newCounts.put(TYPE_FOUR, dataObject.getInt("4"));// 传记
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
