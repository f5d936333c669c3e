/*
 * Sets up single-line marquee scrolling in its constructor, so layouts need no extra attributes.
 */
package com.elsavo.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One line of text that scrolls when it is too long. A marquee runs only in a focused view, so
 * this view always reports itself focused.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // Other views can still hold real focus; only this view's own check is overridden.
        return true;
    }
}
