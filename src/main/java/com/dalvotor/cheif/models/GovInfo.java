/*
 * Represents one policy parsed from a list JSON object and writes it back as JSON under the same
 * keys, so a cached copy can be rebuilt through the JSON constructor. The two-argument constructor
 * lets a caller force the favourite flag on. The pin flag and the numeric counts are turned into
 * decimal strings when read. Fields outside this JSON mapping, creater and address, are only set
 * through setters and are not written out.
 */
package com.dalvotor.cheif.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条政策，取自 policy/list 等列表的政策对象
 * {id,title,type,istop,url,date,view,org_id,org_name,comments,isfav,content}。
 * views、comments 总是数字串。
 */
public class GovInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * depart holds the org_id value, and fromSource holds org_name.
     */
    private String depart;
    private String title;
    private String content;
    private String pubDate;
    private String type;
    private String creater;
    private String url;
    private String fromSource;
    /**
     * The pin flag is stored as a string. Because istop is read with optInt, 1 becomes "1" and a
     * missing key becomes "0".
     */
    private String isTop;
    private String address;
    private String comments;
    private String views;
    private boolean isfav;

    public GovInfo() {
    }

    public GovInfo(JSONObject json) {
        this(json, false);
    }

    /** isFav 为 true 时（收藏列表）一律视为已收藏 */
    public GovInfo(JSONObject json, boolean isFav) {
        id = json.optString("id");
        title = json.optString("title");
        type = json.optString("type");
        // optInt also accepts numeric strings, so a value of "1" and a value of 1 both end up as
        // "1" here.
        isTop = String.valueOf(json.optInt("istop"));
        url = json.optString("url");
        pubDate = json.optString("date");
        views = String.valueOf(json.optInt("view"));
        depart = json.optString("org_id");
        fromSource = json.optString("org_name");
        comments = String.valueOf(json.optInt("comments"));
        content = json.optString("content");
        // The OR honours the isfav key when the argument is false, and optBoolean reads a missing
        // key as false. Passing true always wins.
        isfav = isFav || json.optBoolean("isfav");
    }

    /** 与 GovInfo(JSONObject) 读取的键相同，供本地缓存后再读回 */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        // put throws JSONException only for a null name or a non-finite number. Neither occurs
        // here, since every name is a literal and every value is a string or a boolean.
        try {
            // A null field makes put remove that key, so the JSON constructor reads it back as ""
            // or "0".
            json.put("id", id);
            json.put("title", title);
            json.put("type", type);
            json.put("istop", isTop);
            json.put("url", url);
            json.put("date", pubDate);
            // Counts are written as strings and come back through optInt. For example, views "12"
            // is written as "12", read as 12 and stored as "12" again.
            json.put("view", views);
            json.put("org_id", depart);
            json.put("org_name", fromSource);
            json.put("comments", comments);
            json.put("content", content);
            // Written as a real boolean so that optBoolean in the constructor restores it.
            json.put("isfav", isfav);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public boolean getIsfav() {
        return isfav;
    }

    public void setIsfav(boolean isfav) {
        this.isfav = isfav;
    }
}
