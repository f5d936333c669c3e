/*
 * Wraps one member's JSON as received. getRealname reads "realname" on each call and returns an
 * empty string when it is absent.
 */
package com.dalvotor.cheif.models;

import org.json.JSONObject;

/**
 * 单位的一名成员（StaticInfo.groupList 的一项），原样保留服务器返回的 JSON。
 */
public class UserList {

    private JSONObject json;

    public UserList(JSONObject json) {
        this.json = json;
    }

    public String getRealname() {
        return json.optString("realname");
    }
}
