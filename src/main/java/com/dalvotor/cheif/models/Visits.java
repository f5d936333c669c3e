/*
 * The no-argument constructor stores a fresh empty object rather than null.
 */
package com.dalvotor.cheif.models;

import org.json.JSONObject;

/**
 * 页面访问统计，原样保留服务器返回的 JSON；取不到时为空对象。
 */
public class Visits {

    private JSONObject json;

    public Visits() {
        this(new JSONObject());
    }

    public Visits(JSONObject json) {
        this.json = json;
    }
}
