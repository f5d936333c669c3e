/*
 * Topic card read from a JSON object. Only the subscribed state can change afterwards, through
 * setBook; the other fields stay fixed.
 */
package com.dalvotor.cheif.models;

import org.json.JSONObject;

/**
 * 一个专题 {id,title,image,count,subscribed}：image 为封面图片地址，count 为订阅人数。
 * 来自已订阅专题列表（isBook）时一律为已订阅。
 */
public class ObjectList {

    private String id;
    private String title;
    private String imageUrl;
    private String bookedCount;
    private boolean isBook;

    public ObjectList() {
    }

    public ObjectList(JSONObject json, boolean isBook) {
        id = json.optString("id");
        title = json.optString("title");
        imageUrl = json.optString("image");
        // The count is read with optInt and kept as text, so 7 becomes "7" and a missing count
        // becomes "0".
        bookedCount = String.valueOf(json.optInt("count"));
        // When isBook is false, only subscribed equal to exactly 1 counts. A value of 0, a missing
        // key or any other value reads as not subscribed.
        this.isBook = isBook || json.optInt("subscribed") == 1;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBookedCount() {
        return bookedCount;
    }

    public boolean isBook() {
        return isBook;
    }

    public void setBook(boolean isBook) {
        this.isBook = isBook;
    }
}
