/*
 * Holds one message parsed from a JSON object, with sender and receiver ids, a display name, texts
 * and view state; toObject fills it from JSON, and status is left for callers to set.
 */
package com.elsavo.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {

	private int id;

	private String title;

	private String content;

	private String date;

	private String data;

	private int viewed;

	private int type;

	private int fromId;

	private String realName;

	private int toId;

	/**
	 * Stays -1 until setStatus is called, since toObject never reads a status key.
	 */
	private int status = -1;

	public String getContent() {
		return content;
	}

	public String getData() {
		return data;
	}

	public String getDate() {
		return date;
	}

	public int getFromId() {
		return fromId;
	}

	public int getId() {
		return id;
	}

	public String getRealName() {
		return realName;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public int getToId() {
		return toId;
	}

	public int getType() {
		return type;
	}

	public int getViewed() {
		return viewed;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setToId(int toId) {
		this.toId = toId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setViewed(int viewed) {
		this.viewed = viewed;
	}

	/**
	 * Returns false for a null object or when any of the ten keys is missing or mistyped, and
	 * fields read before the failing key keep their values. The keys from_uid, realname and to_uid
	 * fill fromId, realName and toId.
	 */
	public boolean toObject(JSONObject jo) {
		boolean result = false;
		if (jo != null) {
			try {
				id = jo.getInt("id");
				title = jo.getString("title");
				content = jo.getString("content");
				data = jo.getString("data");
				date = jo.getString("date");
				viewed = jo.getInt("viewed");
				type = jo.getInt("type");
				fromId = jo.getInt("from_uid");
				realName = jo.getString("realname");
				toId = jo.getInt("to_uid");
				result = true;
			} catch (JSONException e) {

			}
		}
		return result;
	}
}
