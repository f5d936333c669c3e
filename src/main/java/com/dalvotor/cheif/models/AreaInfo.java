/*
 * Holds one district or keyword-matched unit. The JSON constructor fills every field by key, and
 * the no-argument constructor leaves them null; there are no setters afterwards.
 */
package com.dalvotor.cheif.models;

import org.json.JSONObject;

/**
 * 区县（或按关键词搜到的单位）：{id,name,parent,parentname}，parent 为上级城市编码。
 */
public class AreaInfo {

    private String code;
    private String name;
    private String parent;
    private String parentname;

    public AreaInfo() {
    }

    public AreaInfo(JSONObject json) {
        // optString gives an empty string for a missing key, so each field is non-null after this
        // constructor.
        code = json.optString("id");
        name = json.optString("name");
        parent = json.optString("parent");
        parentname = json.optString("parentname");
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getParent() {
        return parent;
    }

    public String getParentname() {
        return parentname;
    }
}
