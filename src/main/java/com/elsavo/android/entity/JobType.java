/*
 * Represents a job category tree. Each JobType has an id, a name and child categories in sons,
 * which are parsed recursively from nested son arrays. Instances sort by id.
 */
package com.elsavo.android.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就职类型
 * 
 */
public class JobType implements Comparable {

	private int jid = 0;
	private String name;
	private List sons = new ArrayList();

	/**
	 * Orders ascending by jid: jid 3 against 7 gives -1, and equal ids give 0. compareTo(Object)
	 * casts and forwards here, so passing a non-JobType throws ClassCastException.
	 */
	public int compareTo(JobType another) {
		if (this.jid < another.getJid()) {
			return -1;
		} else if (this.jid > another.getJid()) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compareTo(Object o) {
		return compareTo((JobType) o);
	}

	public int getJid() {
		return jid;
	}

	public String getName() {
		return name;
	}

	public List getSons() {
		return sons;
	}

	public void setJid(int jid) {
		this.jid = jid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSons(List sons) {
		this.sons = sons;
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
				// Each key is optional and checked with has, so a partial object still returns
				// true. A present key of the wrong type throws and returns false.
				if (jsonObject.has("id")) {
					this.jid = jsonObject.getInt("id");
				}
				if (jsonObject.has("name")) {
					this.name = jsonObject.getString("name");
				}
				if (jsonObject.has("son")) {
					JSONArray sonsArray = jsonObject.getJSONArray("son");
					JSONObject jObject;
					JobType jobType;
					for (int i = 0; i < sonsArray.length(); i++) {
						jObject = sonsArray.getJSONObject(i);
						// Children are parsed by this same method, so nesting can go to any depth.
						// They are appended to the existing sons list.
						jobType = new JobType();
						jobType.toObject(jObject);
						this.sons.add(jobType);
					}
				}
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}

}
