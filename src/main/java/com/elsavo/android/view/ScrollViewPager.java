/*
 * A plain ViewPager subclass that adds no behaviour, only a constructor for layout inflation.
 */
package com.elsavo.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the guide pages, declared in the layout.
 */
public class ScrollViewPager extends ViewPager {

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
