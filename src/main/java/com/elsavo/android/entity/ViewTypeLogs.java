/*
 * Row of the viewTypeLogs table holding user, type and date, all set through setters; unlike
 * FilterLogs it declares no primary key field.
 */
package com.elsavo.android.entity;

import com.elsavo.android.db.annotation.Table;

/**
 * Records that a user opened the policies of one type (1 to 4) on a date written as "yyyy-M-d".
 */
@Table(name = "viewTypeLogs")
public class ViewTypeLogs {

	private String userId;
	private int type;
	private String date;

	public String getDate() {
		return date;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
