/*
 * Wraps one message application's JSON object as received, exposing no fields.
 */
package com.dalvotor.cheif.models;

import org.json.JSONObject;

/**
 * 一条消息申请，原样保留服务器返回的 JSON。
 */
public class MessageApply {

    private JSONObject json;

    public MessageApply(JSONObject json) {
        this.json = json;
    }
}
