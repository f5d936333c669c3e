/*
 * Holder for one query result row. The setter stores the given list as is, and the list stays null
 * until set.
 */
package com.dalvotor.cheif.models;

import java.util.List;

/**
 * 数据库查询的一行，各列按顺序存为字符串。
 */
public class Info {

    private List<Object> object;

    public List<Object> getObject() {
        return object;
    }

    public void setObject(List<Object> object) {
        this.object = object;
    }
}
