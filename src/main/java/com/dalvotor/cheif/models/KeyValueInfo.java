/*
 * Serializable string pair that can carry two extra display texts. text1 and text2 can only be
 * given through the four-argument constructor and otherwise stay null.
 */
package com.dalvotor.cheif.models;

import java.io.Serializable;

/**
 * 键值对；搜索历史另带两段显示文字 text1、text2。
 */
public class KeyValueInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Neither key nor value is checked, so either may be null.
     */
    private String key;
    private String value;
    private String text1;
    private String text2;

    public KeyValueInfo() {
    }

    public KeyValueInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValueInfo(String key, String value, String text1, String text2) {
        // Delegates key and value to the two-argument constructor, then sets the display texts.
        this(key, value);
        this.text1 = text1;
        this.text2 = text2;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }
}
