/*
 * Adapts the inherited letter-selection callback to a local listener interface and passes each
 * selected section string straight through.
 */
package com.dalvotor.cheif.views;

import android.content.Context;
import android.util.AttributeSet;

import com.elsavo.android.view.LetterSelectListener;

/**
 * 城市列表右侧的字母索引（"#"、A～Z），触到某个字母时通知监听者。
 */
public class MyLetterListView extends com.elsavo.android.view.MyLetterListView {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; listener must be non-null, since the wrapper calls it without
     * a check on every selection.
     */
    public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
        setOnLetterSelectListener(new LetterSelectListener() {
            @Override
            public void onLetterSelected(String section) {
                listener.onTouchingLetterChanged(section);
            }
        });
    }
}
