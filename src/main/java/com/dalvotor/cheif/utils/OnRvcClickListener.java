/*
 * One-method click callback; the implementer receives only the clicked view.
 */
package com.dalvotor.cheif.utils;

import android.view.View;

/**
 * 点击回调，所选的项放在视图的 tag 中。
 */
public interface OnRvcClickListener {

    void onRvcClick(View view);
}
