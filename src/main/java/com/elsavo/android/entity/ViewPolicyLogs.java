/*
 * Pairs a user id string with a policy id, annotated for the "viewPolicyLogs" table. Neither field
 * carries the PrimaryKey annotation that UserInfo uses.
 */
package com.elsavo.android.entity;

import com.elsavo.android.db.annotation.Table;

@Table(name = "viewPolicyLogs")
public class ViewPolicyLogs {

	private String userId;
	private int policyId;

	public int getPolicyId() {
		return policyId;
	}

	public String getUserId() {
		return userId;
	}

	public void setPolicyId(int policyId) {
		this.policyId = policyId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
