/*
 * Wraps one inviter's JSON object as received, with no parsing and no accessors.
 */
package com.dalvotor.cheif.models;

import org.json.JSONObject;

/**
 * 一位邀请人，原样保留服务器返回的 JSON。
 */
public class InitViewerInfo {

    private JSONObject json;

    public InitViewerInfo(JSONObject json) {
        this.json = json;
    }
}
