/*
 * Holds a user's profile, read from a JSON string by jsonToObject and marked with the project's
 * Table and PrimaryKey annotations under the table name "user". jsonToObject maps the JSON's
 * snake_case keys onto the fields, for example "id" to uid, "username" to name and "company_id" to
 * companyId. Every other member is a plain getter or setter.
 */
package com.elsavo.android.entity;

import com.elsavo.android.db.annotation.PrimaryKey;
import com.elsavo.android.db.annotation.Table;
import com.elsavo.android.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户
 */
@Table(name = "user")
public class UserInfo {

	/**
	 * _id is the annotated primary key and starts at 1 for every instance. jsonToObject never
	 * changes it, so only set_id gives it another value.
	 */
	@PrimaryKey
	private int _id = 1;
	private int accumulateInvite; // 累计邀请赠送
	private int accumulateShare; // 累计分享赠送
	private int accumulateToplimit;
	private int angel; // 是否天使用户
	private String auth;
	private int companyId;
	private String expireDate;
	private String inviteCode;
	private int inviteCount; // 邀请好友数
	private String inviteUrl; // 邀请链接
	private String inviter;
	private int jobId;
	private String jobName;
	private int leftDays;
	private String mobile;
	private String name;
	private String realName; // 真实姓名 realname
	private String registerDate; // 用户注册日期
	private String reward;
	private int role;
	private String sex;
	/**
	 * uid holds the string "id" from the JSON and is separate from the numeric _id key.
	 */
	private String uid; // 用户id id

	public int getAccumulateInvite() {
		return accumulateInvite;
	}

	public int getAccumulateShare() {
		return accumulateShare;
	}

	public int getAccumulateToplimit() {
		return accumulateToplimit;
	}

	public int getAngel() {
		return angel;
	}

	public String getAuth() {
		return auth;
	}

	public int getCompanyId() {
		return companyId;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public int getInviteCount() {
		return inviteCount;
	}

	public String getInviteUrl() {
		return inviteUrl;
	}

	public String getInviter() {
		return inviter;
	}

	public int getJobId() {
		return jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public int getLeftDays() {
		return leftDays;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getRealName() {
		return realName;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public String getReward() {
		return reward;
	}

	public int getRole() {
		return role;
	}

	public String getSex() {
		return sex;
	}

	public String getUid() {
		return uid;
	}

	public int get_id() {
		return _id;
	}

	/**
	 * Returns false and leaves every field untouched when StringUtils.isEmpty rejects the string
	 * or the text is not a valid JSON object. Only the JSONObject constructor can throw here,
	 * because every key is read with an opt method.
	 */
	public boolean jsonToObject(String jsonStr) {
		boolean result = false;
		if (!StringUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);

				// Missing keys never fail: optString yields its default string and optInt yields
				// 0. A reply lacking "left_days" therefore sets leftDays to 0 and overwrites any
				// earlier value.
				this.uid = jsonObject.optString("id");
				this.name = jsonObject.optString("username");
				this.realName = jsonObject.optString("realname");
				this.sex = jsonObject.optString("sex");
				this.mobile = jsonObject.optString("mobile");
				// company_id, job_id and role are read as numbers; a value that cannot be read as
				// a number also falls back to 0 through optInt.
				this.companyId = jsonObject.optInt("company_id");
				this.jobId = jsonObject.optInt("job_id");
				this.jobName = jsonObject.optString("job_name");
				this.role = jsonObject.optInt("role");
				this.expireDate = jsonObject.optString("expire_date");
				this.inviteCode = jsonObject.optString("invite_code");
				this.inviter = jsonObject.optString("inviter");
				this.auth = jsonObject.optString("auth");

				this.angel = jsonObject.optInt("angel");
				this.registerDate = jsonObject.optString("register_date");
				this.reward = jsonObject.optString("reward");
				this.leftDays = jsonObject.optInt("left_days");
				this.inviteUrl = jsonObject.optString("invite_url");
				this.inviteCount = jsonObject.optInt("invite_count");
				this.accumulateShare = jsonObject.optInt("accumulate_share");
				this.accumulateInvite = jsonObject.optInt("accumulate_invite");
				this.accumulateToplimit = jsonObject.optInt("accumulate_toplimit");

				// true means only that the string parsed, not that any particular key was present.
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}

	public void setAccumulateInvite(int accumulateInvite) {
		this.accumulateInvite = accumulateInvite;
	}

	public void setAccumulateShare(int accumulateShare) {
		this.accumulateShare = accumulateShare;
	}

	public void setAccumulateToplimit(int accumulateToplimit) {
		this.accumulateToplimit = accumulateToplimit;
	}

	public void setAngel(int angel) {
		this.angel = angel;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public void setInviteUrl(String inviteUrl) {
		this.inviteUrl = inviteUrl;
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setLeftDays(int leftDays) {
		this.leftDays = leftDays;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
}
