/*
 * Holds one point transaction, with its type, count, points and date, parsed from a JSON object.
 */
package com.elsavo.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细实体
 * 
 */
public class IntegrationLog {

	// 积分消费方式
	private String type;
	// 每次积分消费数量
	private int count;
	// 积分
	private int integration;
	// 获取/消费积分得时间
	private String date;

	public int getCount() {
		return count;
	}

	public String getDate() {
		return date;
	}

	public int getIntegration() {
		return integration;
	}

	public String getType() {
		return type;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setIntegration(int integration) {
		this.integration = integration;
	}

	public void setType(String type) {
		this.type = type;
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
				// 消费类型
				this.type = jsonObject.getString("type");
				// 积分数量
				this.count = jsonObject.getInt("count");
				// 交易积分
				this.integration = jsonObject.getInt("jifen");
				// 交易时间
				this.date = jsonObject.getString("date");
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}

}
