/*
 * Draws one dot per page of a ScrollLayout and redraws them whenever that layout reports a new
 * page.
 */
package com.dalvotor.cheif.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvotor.cheif.activity.R;

/**
 * 页码指示器：每页一个圆点，当前页高亮。
 */
public class PageControlView extends LinearLayout {

    private int count;

    public PageControlView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
        // The page count is read once here, so pages added after binding get no dot.
        count = scrollViewGroup.getChildCount();
        generatePageControl(ScrollLayout.mCurScreen);
        // Takes over the layout's single screen-change listener slot and replaces any listener set
        // earlier.
        scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
            @Override
            public void onScreenChange(int currentIndex) {
                generatePageControl(currentIndex);
            }
        });
    }

    private void generatePageControl(int currentIndex) {
        // Rebuilds every dot on each change; an index outside 0..count-1 leaves all dots
        // unhighlighted.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == currentIndex ? R.drawable.page_indicator_focused
                    : R.drawable.page_indicator);
            addView(dot);
        }
    }
}
