/*
 * Holds one private message, built either from a server JSON object or through setters for a
 * message composed locally. The send state and time can be changed later through setters as
 * sending proceeds. title has no setter, so locally built messages keep a null title.
 */
package com.dalvotor.cheif.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 一条私信 {id,title,content,date,from_uid,...}。userId 为 "0" 表示客服（服务器）发来；
 * isUpLoading："1" 已发送，"2" 发送中，"3" 发送失败。
 */
public class MessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String time;
    private String isUpLoading;
    private String userId;

    /**
     * Every field stays null, including isUpLoading, until a setter assigns it.
     */
    public MessageInfo() {
    }

    /** 服务器列表中的消息都已发出 */
    public MessageInfo(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
        time = json.optString("date");
        // The sender id is kept as a string, so checks against it must use string equality.
        userId = json.optString("from_uid");
        isUpLoading = "1";
    }

    public String getTitle() {
        return title;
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

    public String getIsUpLoading() {
        return isUpLoading;
    }

    public void setIsUpLoading(String isUpLoading) {
        this.isUpLoading = isUpLoading;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
