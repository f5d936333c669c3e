/*
 * Single-method callback; position identifies the list row that the three values belong to.
 */
package com.dalvotor.cheif.utils;

/**
 * 政策详情返回列表时带回的收藏状态、浏览数与评论数。
 */
public interface OnRvcBookPolicy {

    void callBack(int position, boolean isFav, int views, int comments);
}
