/*
 * Plain holder for one policy category: an id, a title, and its new and total counts, all set
 * through the constructor and changeable by setters. Nothing here parses or checks the values.
 */
package com.elsavo.android.entity;

/**
 * 政策分类
 * 
 */
public class PolicyType {

	private int id;
	private String title;
	private int newCount;
	private int totalCount;

	public PolicyType(int id, String title, int newCount, int totalCount) {
		this.id = id;
		this.title = title;
		this.newCount = newCount;
		this.totalCount = totalCount;
	}

	public int getId() {
		return id;
	}

	public int getNewCount() {
		return newCount;
	}

	public String getTitle() {
		return title;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
