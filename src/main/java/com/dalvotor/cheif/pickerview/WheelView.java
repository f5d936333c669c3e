/*
 * Plain View subclass with only the code and XML-inflation constructors; it draws nothing beyond
 * what View itself does.
 */
package com.dalvotor.cheif.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择器；滚轮监听接口以它作为事件来源。
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
