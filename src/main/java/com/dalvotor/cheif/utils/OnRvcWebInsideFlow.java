/*
 * One-method callback; webActivity is typed Object, so implementers must cast it.
 */
package com.dalvotor.cheif.utils;

/**
 * 在政策详情中翻页：vector 为 0 向前、1 向后，position 为当前位置。
 */
public interface OnRvcWebInsideFlow {

    void callBack(Object webActivity, int vector, int position);
}
