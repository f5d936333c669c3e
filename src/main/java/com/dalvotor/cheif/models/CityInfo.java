/*
 * Immutable pair of a city name and its initial letter, built either directly or from a JSON
 * object.
 */
package com.dalvotor.cheif.models;

import org.json.JSONObject;

/**
 * 城市名及其拼音首字母（asset ProvinceAndCity.txt 的 {name,letter,...}）。
 */
public class CityInfo {

    private String letter;
    private String name;

    public CityInfo(String letter, String name) {
        this.letter = letter;
        this.name = name;
    }

    public CityInfo(JSONObject json) {
        // Missing keys become empty strings, so entries without a letter get "" rather than null.
        this(json.optString("letter"), json.optString("name"));
    }

    public String getLetter() {
        return letter;
    }

    public String getName() {
        return name;
    }
}
