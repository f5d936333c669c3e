/*
 * Mutable bean for one expert, filled through setters rather than from JSON; all text fields start
 * null. It combines server data with the point flag, which starts false and is kept only on the
 * client. The object is Serializable as a whole, flag included.
 */
package com.dalvotor.cheif.models;

import java.io.Serializable;

/**
 * 一位专家（/experts 的一项）；point 记录列表中是否点开过。
 */
public class MavinInfo implements Serializable {

    /**
     * Kept at 1; changing it makes experts serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String sex;
    private String avatar;
    private String summary;
    private String contact;
    private String vocation;
    private String item;
    /**
     * Serialized together with the other fields, so a copy passed elsewhere keeps the opened
     * state.
     */
    private boolean point;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getVocation() {
        return vocation;
    }

    public void setVocation(String vocation) {
        this.vocation = vocation;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public boolean isPoint() {
        return point;
    }

    public void setPoint(boolean point) {
        this.point = point;
    }
}
