/*
 * Holds one comment parsed from JSON and orders comments by their timestamp text, parsed with the
 * pattern yyyy-MM-dd HH:mm:ss, so sorting a list puts earlier comments first.
 */
package com.elsavo.android.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyComment implements Comparable {

	private String comment;

	private String userName;

	private String sex;

	private int anonymous;

	private String date;

	/**
	 * JsonObject解析成Object
	 */
	public boolean toObject(JSONObject jo) {
		boolean result = false;
		if (jo != null) {
			try {
				this.comment = jo.getString("comment");
				this.userName = jo.getString("username");
				this.sex = jo.getString("sex");
				this.anonymous = jo.getInt("anonymous");
				this.date = jo.getString("date");
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}

	public int compareTo(PolicyComment another) {
		// Starts at 0 so that an unparsable date on either side makes the two comments compare
		// equal; a later date gives 1, an earlier one gives -1, and times equal to the second stay
		// 0.
		int ret = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);

		Date date1;
		Date date2;

		try {
			date1 = dateFormat.parse(date);
			date2 = dateFormat.parse(another.getDate());
		} catch (ParseException e) {
			return ret;
		}

		if (date1.after(date2)) {
			ret = 1;
		} else if (date1.before(date2)) {
			ret = -1;
		}

		return ret;
	}

	/**
	 * 按产生时间比较，时间较早的排在前面
	 * */
	@Override
	public int compareTo(Object another) {
		return compareTo((PolicyComment) another);
	}

	public int getAnonymous() {
		return anonymous;
	}

	public String getComment() {
		return comment;
	}

	public String getDate() {
		return date;
	}

	public String getSex() {
		return sex;
	}

	public String getUserName() {
		return userName;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
