/*
 * Plain holder that pairs an installer file name with its modification time, which ComparatorApk
 * uses to sort files oldest first.
 */
package com.dalvotor.cheif.models;

/**
 * 本机找到的安装包文件名及其修改时间。
 */
public class ApkNameInfo {

    private String name;
    private long time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
