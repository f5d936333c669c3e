/*
 * The annotations map this class to the filterLogs table. There are setters for user, type and
 * content, while _id has only a getter.
 */
package com.elsavo.android.entity;

import com.elsavo.android.db.annotation.PrimaryKey;
import com.elsavo.android.db.annotation.Table;

/**
 * One saved policy search of a user: content is the PolicyFilterLog as JSON text, type the policy
 * type it was made for. _id grows with each insert, so "_id desc" lists the newest first.
 */
@Table(name = "filterLogs")
public class FilterLogs {

	/**
	 * No setter exists, so the value comes only from what the table holds.
	 */
	@PrimaryKey
	private int _id;
	private String userId;
	private int type;
	private String content;

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public int get_id() {
		return _id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
