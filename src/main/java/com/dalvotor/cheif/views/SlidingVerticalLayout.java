/*
 * Vertical LinearLayout whose first child is shown or hidden. The opened flag tracks that state,
 * and each change installs a fresh LayoutTransition so the siblings below animate into place.
 */
package com.dalvotor.cheif.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 竖直排列；第一个子视图（订阅器）可以向上收起、向下展开，下面的内容随之移动。
 * 开始时是展开的。
 */
public class SlidingVerticalLayout extends LinearLayout {

    private boolean opened = true;

    public SlidingVerticalLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SlidingVerticalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** 返回 true 表示状态已改变 */
    public boolean toggle() {
        return opened ? close(500) : open(500);
    }

    public boolean open(int duration) {
        return slide(true, duration);
    }

    public boolean close(int duration) {
        return slide(false, duration);
    }

    private boolean slide(boolean open, int duration) {
        // Asking for the current state returns false and changes nothing.
        if (opened == open) {
            return false;
        }
        opened = open;
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(duration);
        setLayoutTransition(transition);
        // GONE frees the child's space, and the installed transition animates the rest moving up
        // or down.
        getChildAt(0).setVisibility(open ? VISIBLE : GONE);
        return true;
    }
}
