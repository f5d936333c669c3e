/*
 * Wraps a locally stored message's JSON object. It reads the id on demand, returning "" when the
 * key is absent, and turns the object back into compact JSON text for saving.
 */
package com.dalvotor.cheif.models;

import org.json.JSONObject;

/**
 * 本地保存的一条消息，原样保留其 JSON。
 */
public class MsgInfo {

    private JSONObject json;

    public MsgInfo(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String toJSONString() {
        return json.toString();
    }
}
