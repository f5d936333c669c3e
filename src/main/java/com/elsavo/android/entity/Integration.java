/*
 * Stores the user's point counters as one record whose primary key _id defaults to 1. The counters
 * convert to and from JSON under the keys left, used, today_used and invite, so the output of
 * toJson can be read back by jsonToObject.
 */
package com.elsavo.android.entity;

import com.elsavo.android.db.annotation.PrimaryKey;
import com.elsavo.android.db.annotation.Table;
import com.elsavo.android.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分实体
 * 
 */
@Table(name = "integration")
public class Integration {

	@PrimaryKey
	private int _id = 1;
	// 剩余积分
	private int surplusCount = 0;
	// 已使用积分
	private int usedCount = 0;
	// 今日已使用积分
	private int todayUsedCount = 0;
	// 成功邀请好友数量
	private int inviteCount = 0;

	public int getInviteCount() {
		return inviteCount;
	}

	public int getSurplusCount() {
		return surplusCount;
	}

	public int getTodayUsedCount() {
		return todayUsedCount;
	}

	public int getUsedCount() {
		return usedCount;
	}

	public int get_id() {
		return _id;
	}

	/**
	 * 解析json
	 * 
	 * @param json
	 * @return
	 */
	public boolean jsonToObject(String json) {
		boolean result = false;
		// Null or empty text returns false. Keys read with optInt become 0 when absent, so only
		// text that is not a valid JSON object fails.
		if (!StringUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				this.surplusCount = jsonObject.optInt("left");
				this.usedCount = jsonObject.optInt("used");
				this.todayUsedCount = jsonObject.optInt("today_used");
				this.inviteCount = jsonObject.optInt("invite");
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public void setSurplusCount(int surplusCount) {
		this.surplusCount = surplusCount;
	}

	public void setTodayUsedCount(int todayUsedCount) {
		this.todayUsedCount = todayUsedCount;
	}

	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * json序列化
	 * 
	 * @return
	 */
	public String toJson() {
		// _id is not written, so a JSON round trip keeps the counters but not the key. If a put
		// fails, the stack trace is printed and null is returned.
		try {
			// 序列化为Json字符串
			JSONObject integrationObject = new JSONObject();
			integrationObject.put("left", surplusCount);
			integrationObject.put("used", usedCount);
			integrationObject.put("today_used", todayUsedCount);
			integrationObject.put("invite", inviteCount);
			// 转化为字符串
			return integrationObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
