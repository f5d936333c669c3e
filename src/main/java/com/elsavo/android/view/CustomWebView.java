/*
 * Watches the vertical scroll offset and reports only crossings of the top edge, calling both
 * listeners on the same change. The scrolled flag holds the side last reported and starts false,
 * as at the top.
 */
package com.elsavo.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells its listeners when the page leaves or comes back to its top, once per
 * change.
 */
public class CustomWebView extends WebView {

    private PageLoadListener pageLoadListener;
    private OnTopButtonListener onTopButtonListener;
    private boolean scrolled;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageLoadListener(PageLoadListener listener) {
        this.pageLoadListener = listener;
    }

    public void setOnTopButtonListener(OnTopButtonListener listener) {
        this.onTopButtonListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling that stays on one side returns here: t going 0, 40, 80, 0 notifies at 40 and
        // again at 0 only.
        if ((t > 0) == scrolled) {
            return;
        }
        scrolled = t > 0;
        // Either listener may be unset; each is checked separately.
        if (pageLoadListener != null) {
            if (scrolled) {
                pageLoadListener.onLoadFinished();
            } else {
                pageLoadListener.onLoadStarted();
            }
        }
        if (onTopButtonListener != null) {
            if (scrolled) {
                onTopButtonListener.showTopButton();
            } else {
                onTopButtonListener.hideTopButton();
            }
        }
    }
}
