/*
 * Row that reveals trailing action buttons by scrolling itself left instead of moving its
 * children. onMeasure sizes the first child to the full width and the others up to that width,
 * onLayout places them side by side, and openOffset gives the scroll that exposes all buttons. The
 * opened flag records the target state, and onLayout reapplies it whenever no animation is
 * running.
 */
package com.dalvotor.cheif.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotor.cheif.utils.OnRvcListener;

/**
 * 可左滑的列表行：第一个子视图占满整行，其余子视图（操作按钮）排在它右边；
 * 打开时整行左移，露出这些按钮。
 */
public class SlidingLayout extends ViewGroup {

    private static final int DURATION = 300;

    private boolean opened;
    private ValueAnimator animator;

    public SlidingLayout(Context context) {
        super(context);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each button gets at most the row's width, so it keeps its own width when that is
            // smaller.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(width,
                    i == 0 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            child.measure(childWidthSpec,
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The height is that of the tallest child, fitted to the parent's constraint by
        // resolveSize.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Centres each child vertically in the row.
            int top = (getHeight() - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        if (animator == null || !animator.isRunning()) {
            scrollTo(opened ? openOffset() : 0, 0);
        }
    }

    /** 操作按钮的总宽度 */
    private int openOffset() {
        // Example: buttons 120 and 160 px wide give 280, so the open state means scrollX 280.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            offset += getChildAt(i).getMeasuredWidth();
        }
        return offset;
    }

    /** 立即收起 */
    public void setDefault() {
        jumpTo(false);
    }

    /** 立即打开 */
    public void open() {
        jumpTo(true);
    }

    private void jumpTo(boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        opened = open;
        scrollTo(open ? openOffset() : 0, 0);
    }

    /**
     * 以动画打开或收起，动画结束时回调 onAnimEnd；返回 true 表示现在是打开的。
     */
    public boolean toggle(final OnRvcListener onAnimEnd) {
        if (animator != null) {
            // Cancelling a running animation also fires its onAnimationEnd, so the caller of the
            // previous toggle still gets its callback.
            animator.cancel();
        }
        opened = !opened;
        // Starts from the current scroll, so toggling mid-animation reverses smoothly from where
        // the row is.
        animator = ValueAnimator.ofInt(getScrollX(), opened ? openOffset() : 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onAnimEnd != null) {
                    // Reports position 0, this row as the view and null content.
                    onAnimEnd.callBack(0, SlidingLayout.this, null);
                }
            }
        });
        animator.start();
        // Returns the new target state at once, before the animation finishes.
        return opened;
    }
}
