/*
 * Carries one feedback entry and the reply to it, parsed from a JSON object or assembled through
 * setters. Every string field is copied straight from its key, with a missing key read as an empty
 * string, and the id defaults to 0. The class is Serializable, so the whole object can be written
 * out and read back.
 */
package com.dalvotor.cheif.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 一条政策反馈及其回复 {id,name,phone,content,time,reply,replyer,reply_time}；
 * replyer 为空表示尚未回复。
 */
public class FeedbackInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String phone;
    private String content;
    private String time;
    /**
     * replyContent is read from the "reply" key and replyTime from "reply_time". The JSON names
     * differ from the field names, so keep both in step when changing either.
     */
    private String replyContent;
    private String replyer;
    private String replyTime;

    public FeedbackInfo() {
    }

    public FeedbackInfo(JSONObject json) {
        // optInt gives 0 when id is missing or cannot be read as a number.
        id = json.optInt("id");
        name = json.optString("name");
        phone = json.optString("phone");
        content = json.optString("content");
        // Times are kept exactly as the server's strings, with no parsing, so their format is
        // whatever the server sends.
        time = json.optString("time");
        replyContent = json.optString("reply");
        replyer = json.optString("replyer");
        replyTime = json.optString("reply_time");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyer() {
        return replyer;
    }

    public void setReplyer(String replyer) {
        this.replyer = replyer;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }
}
