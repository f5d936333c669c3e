/*
 * Plain mutable holder of an industry's id, its name and the group heading it is listed under;
 * nothing here checks the values.
 */
package com.elsavo.android.entity;

/**
 * An industry in the 入选政策 filter list; group is the section it is listed under.
 */
public class ChoiceIndustry {

	private int id;

	private String name;

	private String group;

	public String getGroup() {
		return group;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
