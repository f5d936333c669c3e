/*
 * Describes one invited user, parsed from a JSON object into id, account, real name, role,
 * contributed points and open date.
 */
package com.elsavo.android.entity;

import org.json.JSONObject;

/**
 * 被邀用户实体
 * 
 */
public class InvitedUser {

	// 用户id
	private String uid;
	// 真实姓名
	private String name;
	// 注册账号
	private String account;
	// 用户角色
	private int role;
	// 贡献总积分
	private int total;
	// 开通时间
	private String openDate;

	public String getAccount() {
		return account;
	}

	public String getName() {
		return name;
	}

	public String getOpenDate() {
		return openDate;
	}

	public int getRole() {
		return role;
	}

	public int getTotal() {
		return total;
	}

	public String getUid() {
		return uid;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * 解析json
	 * 
	 * @param jsonObject
	 * @return
	 */
	public boolean toObject(JSONObject jsonObject) {
		boolean result = false;
		if (jsonObject == null) {
			result = false;
		} else {
			// Every field uses opt getters, so any non-null object returns true. Missing strings
			// take optString's default and missing numbers become 0. The id is kept as a string.
			this.uid = jsonObject.optString("id");
			this.account = jsonObject.optString("username");
			this.name = jsonObject.optString("realname");
			this.role = jsonObject.optInt("role");
			this.total = jsonObject.optInt("total");
			this.openDate = jsonObject.optString("open_date");
			result = true;
		}
		return result;
	}

}
