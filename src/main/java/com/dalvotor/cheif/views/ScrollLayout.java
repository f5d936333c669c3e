/*
 * Page view that mirrors the landed page into a static field and passes each landing to two
 * independent listeners, one for the page indicator and one for loading data.
 */
package com.dalvotor.cheif.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 分页的图标栏目，mCurScreen 为当前页；翻页后通知页码指示器和数据加载监听者。
 */
public class ScrollLayout extends HScrollerViewGroup {

    /**
     * Static, so every instance shares it; each constructor resets it to 0, and only a completed
     * snap updates it.
     */
    public static int mCurScreen;

    private OnScreenChangeListener onScreenChangeListener;
    private OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad;

    public interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }

    public interface OnScreenChangeListenerDataLoad {
        void onScreenChange(int currentIndex);
    }

    public ScrollLayout(Context context) {
        super(context);
        mCurScreen = 0;
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCurScreen = 0;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener onScreenChangeListener) {
        this.onScreenChangeListener = onScreenChangeListener;
    }

    public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad) {
        this.onScreenChangeListenerDataLoad = onScreenChangeListenerDataLoad;
    }

    @Override
    protected void onScreenChange(int screen) {
        // Set before the listeners run, so they see the new page in mCurScreen.
        mCurScreen = screen;
        if (onScreenChangeListener != null) {
            onScreenChangeListener.onScreenChange(screen);
        }
        if (onScreenChangeListenerDataLoad != null) {
            onScreenChangeListenerDataLoad.onScreenChange(screen);
        }
    }
}
