/*
 * Orders installer files by modification time, ascending, so sorting puts the oldest first.
 */
package com.dalvotor.cheif.models;

import java.util.Comparator;

/**
 * 按修改时间从早到晚排列安装包。
 */
public class ComparatorApk implements Comparator<ApkNameInfo> {

    @Override
    public int compare(ApkNameInfo lhs, ApkNameInfo rhs) {
        return Long.compare(lhs.getTime(), rhs.getTime());
    }
}
