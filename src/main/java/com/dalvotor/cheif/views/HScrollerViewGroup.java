/*
 * Pages full-size children horizontally. onMeasure forces every child to the group's size,
 * onLayout lines them up one width apart, and paging works by scrolling the group itself. A touch
 * becomes a drag once onInterceptTouchEvent sees a mostly horizontal move. On release,
 * snapToScreen starts a Scroller animation, and computeScroll drives it frame by frame and calls
 * onScreenChange when it lands. curScreen is the page shown or being animated to, always clamped
 * to the child range.
 */
package com.dalvotor.cheif.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页：每个子视图占一整屏，左右滑动切换，松手后停在最近的一屏；
 * 停下时通知 OnScrollListener。
 */
public class HScrollerViewGroup extends ViewGroup {

    /**
     * Fling threshold in pixels per second; a faster release moves exactly one page, however far
     * the finger travelled.
     */
    private static final int SNAP_VELOCITY = 600;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private int curScreen;
    private OnScrollListener onScrollListener;

    /** 停在某一屏时回调 */
    public static abstract class OnScrollListener {
        public abstract void onScrollOver(int tab);
    }

    public HScrollerViewGroup(Context context) {
        this(context, null);
    }

    public HScrollerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Realigns only while idle, so the current page stays in place after a size change without
        // a running snap being cut short.
        if (scroller.isFinished()) {
            scrollTo(curScreen * width, 0);
        }
    }

    /** 直接跳到某一屏，不通知监听者 */
    public void snapToScreenNoAnimation(int whichScreen) {
        // Because the scroller is stopped first, computeScroll will not later report a landing for
        // the interrupted snap.
        scroller.forceFinished(true);
        // Clamped to 0..childCount-1; with no children this is max(0, -1) = 0.
        curScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        scrollTo(curScreen * getWidth(), 0);
    }

    private void snapToScreen(int whichScreen) {
        curScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int dx = curScreen * getWidth() - getScrollX();
        // Duration in ms equals the distance, e.g. 360 px takes 360 ms; a zero distance still
        // completes on the next computeScroll and reports the page.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
            // computeScrollOffset also returns true on the final frame, so the listener fires
            // once, when the animation ends.
            if (scroller.isFinished()) {
                onScreenChange(curScreen);
            }
        }
    }

    /** 停在 screen 上 */
    protected void onScreenChange(int screen) {
        if (onScrollListener != null) {
            onScrollListener.onScrollOver(screen);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            downY = ev.getY();
            // A down during a running snap is taken, so the user can catch the page mid-motion.
            return !scroller.isFinished();
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(ev.getX() - downX);
            // Only a move past the touch slop that is more horizontal than vertical takes the
            // gesture from the children; lastX is reset here so the drag starts without a jump.
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                lastX = ev.getX();
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            lastX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            int max = (getChildCount() - 1) * getWidth();
            // Moving the finger left increases scrollX; clamping to [0, (n-1)*width] stops
            // dragging past the first or last page.
            scrollTo((int) Math.max(0, Math.min(max, getScrollX() + lastX - x)), 0);
            lastX = x;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getXVelocity();
            // Positive velocity is a rightward swipe, which brings in the previous page.
            if (velocity > SNAP_VELOCITY) {
                snapToScreen(curScreen - 1);
            } else if (velocity < -SNAP_VELOCITY) {
                snapToScreen(curScreen + 1);
            } else {
                // Otherwise snaps to the nearest page: with width 720, scrollX 1000 gives
                // (1000+360)/720 = 1 and scrollX 1100 gives 2; max(1, width) avoids dividing by
                // zero before layout.
                snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
            }
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        }
        return true;
    }
}
