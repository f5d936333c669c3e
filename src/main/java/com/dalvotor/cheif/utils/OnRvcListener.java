/*
 * General three-argument callback; SlidingLayout passes position 0 and null content.
 */
package com.dalvotor.cheif.utils;

import android.view.View;

/**
 * 通用回调：位置、触发的视图与附带的文字。
 */
public interface OnRvcListener {

    void callBack(int position, View view, String content);
}
