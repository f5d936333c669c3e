/*
 * One-method callback; isLand carries the new login state to the implementer.
 */
package com.dalvotor.cheif.utils;

/**
 * 登录状态变化的回调。
 */
public interface OnRvcLand {

    void callBack(boolean isLand);
}
