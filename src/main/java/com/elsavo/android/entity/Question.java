/*
 * Holds one question with its id, title and answer, filled from JSON by toObject.
 */
package com.elsavo.android.entity;

import org.json.JSONObject;

public class Question {

	private String answer;
	private String qid;
	private String title;

	public String getAnswer() {
		return answer;
	}

	public String getQid() {
		return qid;
	}

	public String getTitle() {
		return title;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns false only for a null object. Absent keys give optString's default instead of
	 * throwing, so any non-null object succeeds.
	 */
	public boolean toObject(JSONObject jo) {
		boolean result = false;
		if (jo != null) {
			qid = jo.optString("id");
			title = jo.optString("title");
			answer = jo.optString("answer");
			result = true;
		}
		return result;
	}
}
