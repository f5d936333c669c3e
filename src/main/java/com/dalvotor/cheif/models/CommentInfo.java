/*
 * Holds one policy comment parsed from JSON, together with the policy's comment total. The caller
 * passes the total in because it is not read from the comment object.
 */
package com.dalvotor.cheif.models;

import org.json.JSONObject;

/**
 * 政策评论 {comment,username,sex,anonymous,date}；count 为该政策的评论总数。
 * 匿名评论不带名字，显示为“政策网友”。
 */
public class CommentInfo {

    private String content;
    private String time;
    private String name;
    private String sex;
    private String count;

    public CommentInfo() {
    }

    public CommentInfo(JSONObject json, String count) {
        content = json.optString("comment");
        // The date is kept as the server's raw string; it is not parsed.
        time = json.optString("date");
        // Only an anonymous value of exactly 1 blanks the name. Any other value keeps username,
        // including a missing flag, which optInt reads as 0.
        name = json.optInt("anonymous") == 1 ? "" : json.optString("username");
        sex = json.optString("sex");
        this.count = count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
