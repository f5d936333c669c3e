/*
 * Represents one list item that is parsed from JSON, passed as an Android Parcelable and sortable
 * through Comparable. toObject fills every JSON-backed field, while toCollectObject fills a
 * smaller set and marks the item collected. newObject sets only id, type, date and the two counts.
 * writeToParcel and CREATOR.createFromParcel must handle the fifteen fields in the same order,
 * with the two booleans carried as ints. compareTo puts items with isTop above 0 first, then newer
 * dates, then type 1.
 */
package com.elsavo.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政策文件实体类
 */
public class Policy implements Parcelable, Comparable {

	/**
	 * 文件唯一id。
	 */
	private int id;

	/**
	 * 文件标题。
	 */
	private String title;

	private int type;

	/**
	 * 是否置顶，大于0为置顶，0为不置顶。
	 */
	private int isTop;

	/**
	 * 文件网址。
	 */
	private String url;

	/**
	 * 文件发布日期。
	 */
	private String date;

	private int week;

	/**
	 * 查看热度。
	 */
	private int view;

	/**
	 * 发起单位名称。
	 */
	private String agencyName;

	/**
	 * 发起单位id。
	 */
	private int agencyId;

	/**
	 * 评论数。
	 */
	private int commentCount;

	/**
	 * 是否收藏。
	 */
	private boolean isCollect;

	/**
	 * 是否新的。
	 */
	private boolean isNew;

	/**
	 * 最新的政策文件数量，默认值为-1。
	 */
	private int count = -1;

	/**
	 * 政策文件总数量。
	 */
	private int totalCount;

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so a field added or moved in
	 * one must match in the other; a stored int of 1 becomes true and any other value false.
	 */
	public static final Creator CREATOR = new Creator() {
		public Policy createFromParcel(Parcel source) {
			int id = source.readInt();
			String title = source.readString();
			int per_type = source.readInt();
			int istop = source.readInt();
			String url = source.readString();
			String date = source.readString();
			int week = source.readInt();
			int view = source.readInt();
			String orgName = source.readString();
			int orgId = source.readInt();
			int comments = source.readInt();
			boolean isfav = source.readInt() == 1 ? true : false;
			boolean isnew = source.readInt() == 1 ? true : false;
			int count = source.readInt();
			int totalCount = source.readInt();
			return new Policy(id, title, per_type, istop, url, date, week,
					view, orgName, orgId, comments, isfav, isnew, count,
					totalCount);
		}

		public Policy[] newArray(int size) {
			return new Policy[size];
		}
	};

	/**
	 * Leaves count at its field default of -1 and every other field at the Java default until a
	 * parse or setter runs.
	 */
	public Policy() {
	}

	public Policy(int id, String title, int type, int isTop, String url,
			String date, int week, int view, String agencyName, int agencyId,
			int commentCount, boolean isCollect, boolean isNew, int count,
			int totalCount) {
		super();
		this.id = id;
		this.title = title;
		this.type = type;
		this.isTop = isTop;
		this.url = url;
		this.date = date;
		this.week = week;
		this.view = view;
		this.agencyName = agencyName;
		this.agencyId = agencyId;
		this.commentCount = commentCount;
		this.isCollect = isCollect;
		this.isNew = isNew;
		this.count = count;
		this.totalCount = totalCount;
	}

	/**
	 * 排序规则：置顶条目排在前面；其次按日期从新到旧；日期相同时按type比较。
	 */
	public int compareTo(Policy another) {
		// A negative result means this item sorts first. Only the isTop > 0 versus == 0 cases
		// decide by top status; when both or neither are on top, or either is negative, the dates
		// decide. A date that fails to parse makes the pair compare equal.
		int ret = -1;
		if (isTop > 0 && another.getIsTop() == 0) {
			ret = -1;
		} else if (isTop == 0 && another.getIsTop() > 0) {
			ret = 1;
		} else {
			// parse(String) reads only the leading yyyy-MM-dd part, so a date followed by a time
			// still parses and the time is ignored.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);

			Date date1;
			Date date2;

			try {
				date1 = dateFormat.parse(date);
				date2 = dateFormat.parse(another.getDate());
			} catch (ParseException e) {
				return 0;
			}

			// The later date sorts first: if this item's date is after the other's, the result is
			// -1.
			if (date1.after(date2)) {
				ret = -1;
			} else if (date1.before(date2)) {
				ret = 1;
			} else {
				// 日期相同时按type排序
				if (type == 1 && another.getType() != 1) {
					ret = -1;
				} else if (type != 1 && another.getType() == 1) {
					ret = 1;
				} else {
					ret = 0;
				}
			}
		}
		return ret;
	}

	/**
	 * Raw Comparable entry point that sorting calls; a non-Policy argument fails the cast with
	 * ClassCastException.
	 */
	public int compareTo(Object another) {
		return compareTo((Policy) another);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getAgencyId() {
		return agencyId;
	}

	public String getAgencyName() {
		return agencyName;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getCount() {
		return count;
	}

	public String getDate() {
		return date;
	}

	public int getId() {
		return id;
	}

	public int getIsTop() {
		return isTop;
	}

	public String getTitle() {
		return title;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public int getView() {
		return view;
	}

	public int getWeek() {
		return week;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public boolean isNew() {
		return isNew;
	}

	/**
	 * Fields not set here, such as title and url, keep whatever values the instance already had.
	 */
	public void newObject(String date, int count, int total) {
		setId(-1);
		setType(1);
		setDate(date);
		setCount(count);
		setTotalCount(total);
	}

	public void setAgencyId(int agencyId) {
		this.agencyId = agencyId;
	}

	public void setAgencyName(String agencyName) {
		this.agencyName = agencyName;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setView(int view) {
		this.view = view;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	/**
	 * Reads nine keys and leaves week, agencyId and isNew untouched, then sets isCollect to true
	 * whatever the JSON says. It returns false for null or a missing or mistyped key, with earlier
	 * fields already assigned.
	 */
	public boolean toCollectObject(JSONObject jo) {
		boolean result = false;
		if (jo != null) {
			try {
				id = jo.getInt("id");
				title = jo.getString("title");
				type = jo.getInt("type");
				isTop = jo.getInt("istop");
				url = jo.getString("url");
				date = jo.getString("date");
				view = jo.getInt("view");
				agencyName = jo.getString("org_name");
				commentCount = jo.getInt("comments");
				isCollect = true;
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/**
	 * Requires all thirteen keys, reading isfav and isnew with getBoolean; count and totalCount
	 * are not in the JSON and keep their current values. A missing or mistyped key returns false
	 * after the earlier fields are set.
	 */
	public boolean toObject(JSONObject jo) {
		boolean result = false;
		if (jo != null) {
			try {
				this.id = jo.getInt("id");
				this.title = jo.getString("title");
				this.type = jo.getInt("type");
				this.isTop = jo.getInt("istop");
				this.url = jo.getString("url");
				this.date = jo.getString("date");
				this.week = jo.getInt("week");
				this.view = jo.getInt("view");
				this.agencyName = jo.getString("org_name");
				this.agencyId = jo.getInt("org_id");
				this.commentCount = jo.getInt("comments");
				this.isCollect = jo.getBoolean("isfav");
				this.isNew = jo.getBoolean("isnew");
				result = true;
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/**
	 * The flags argument is not used; the booleans are written as 1 or 0 so CREATOR can read them
	 * back as ints.
	 */
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeInt(id);
		parcel.writeString(title);
		parcel.writeInt(type);
		parcel.writeInt(isTop);
		parcel.writeString(url);
		parcel.writeString(date);
		parcel.writeInt(week);
		parcel.writeInt(view);
		parcel.writeString(agencyName);
		parcel.writeInt(agencyId);
		parcel.writeInt(commentCount);
		parcel.writeInt(isCollect ? 1 : 0);
		parcel.writeInt(isNew ? 1 : 0);
		parcel.writeInt(count);
		parcel.writeInt(totalCount);
	}
}
