/*
 * Wraps one topic item's JSON object as received, with no accessors.
 */
package com.dalvotor.cheif.models;

import org.json.JSONObject;

/**
 * 专题下的一项，原样保留服务器返回的 JSON。
 */
public class ObjectChild {

    private JSONObject json;

    public ObjectChild(JSONObject json) {
        this.json = json;
    }
}
