/*
 * Holds the point value set for each action plus today's usable amount. They are stored as one
 * record with _id defaulting to 1 and filled from a JSON string whose keys are escaped Unicode
 * text.
 */
package com.elsavo.android.entity;

import com.elsavo.android.db.annotation.PrimaryKey;
import com.elsavo.android.db.annotation.Table;
import com.elsavo.android.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分规则实体
 * 
 */
@Table(name = "integration_unit")
public class IntegrationUnit {

	@PrimaryKey
	private int _id = 1;
	// 分享
	private int share = 0;
	// 注册
	private int register = 0;
	// 邀请好友
	private int invite = 0;
	// 查看项目资金类政策
	private int look = 0;
	// 今日可用积分
	private int today = 0;

	public int getInvite() {
		return invite;
	}

	public int getLook() {
		return look;
	}

	public int getRegister() {
		return register;
	}

	public int getShare() {
		return share;
	}

	public int getToday() {
		return today;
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
		if (!StringUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// Each rule is read with optInt, so a missing key leaves that rule at 0 instead of
				// failing. Only null or empty input, or text that does not parse as a JSON object,
				// returns false.
				this.share = jsonObject.optInt("\u5206\u4eab");
				this.register = jsonObject.optInt("\u6ce8\u518c");
				this.invite = jsonObject.optInt("\u9080\u8bf7\u597d\u53cb");
				this.look = jsonObject.optInt("\u67e5\u770b\u9879\u76ee\u8d44\u91d1\u7c7b\u653f\u7b56");
				this.today = jsonObject.optInt("\u4eca\u65e5\u53ef\u7528");
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}

	public void setInvite(int invite) {
		this.invite = invite;
	}

	public void setLook(int look) {
		this.look = look;
	}

	public void setRegister(int register) {
		this.register = register;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public void setToday(int today) {
		this.today = today;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
