/*
 * Code and name pair whose natural order is the numeric code.
 */
package com.dalvotor.cheif.models;

import org.json.JSONObject;

/**
 * 编码与名称（省份、城市、行业、职业等）；按编码排序。
 */
public class ExtraInfo implements Comparable<ExtraInfo> {

    private Integer code;
    private String name;

    public ExtraInfo(String code, String name) {
        // Integer.valueOf parses the text as a decimal integer. For example, "11" becomes 11,
        // while non-numeric text throws NumberFormatException.
        this(Integer.valueOf(code), name);
    }

    public ExtraInfo(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    /** 区划、职业等 {id,name} */
    public ExtraInfo(JSONObject json) {
        this(json.optInt("id"), json.optString("name"));
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(ExtraInfo another) {
        // Compares integers rather than text, so code 9 sorts before 10. A null code, which only
        // the Integer constructor can store, throws here.
        return code.compareTo(another.code);
    }
}
