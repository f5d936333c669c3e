/*
 * Keywords are collected with clearKeywords and addKeyword and appear only when showKeywords
 * rebuilds the child TextViews. Each child carries a random Float tag that onLayout turns into its
 * horizontal place, while its vertical place comes from its index, so the panel is split into as
 * many equal bands as there are keywords.
 */
package com.elsavo.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shows keywords spread over the panel, one per row at a random place across it, in random sizes
 * and colours. Each keyword is a TextView whose taps go to the keyword click listener.
 */
public class KeywordsFlow extends FrameLayout {

    private static final int[] COLORS = { Color.rgb(0xA4, 0x13, 0x03), Color.DKGRAY, Color.BLUE, Color.rgb(0x00, 0x80, 0x00),
            Color.rgb(0xFF, 0x8C, 0x00) };

    /**
     * Kept across showKeywords calls until clearKeywords, so adding without clearing shows old and
     * new words together.
     */
    private List<String> keywords = new ArrayList<String>();
    private Random random = new Random();
    private OnClickListener keywordClickListener;

    public KeywordsFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeywordClickListener(OnClickListener listener) {
        this.keywordClickListener = listener;
    }

    public void clearKeywords() {
        keywords.clear();
    }

    public void addKeyword(String keyword) {
        keywords.add(keyword);
    }

    /**
     * Replaces the shown keywords with the added ones. animType 1 slides them in from the right,
     * 2 grows them from their centres.
     */
    public void showKeywords(int animType) {
        removeAllViews();
        for (String keyword : keywords) {
            TextView text = new TextView(getContext());
            text.setText(keyword);
            // nextInt(10) gives 0 to 9, so sizes run from 14 to 23 sp.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(10));
            text.setTextColor(COLORS[random.nextInt(COLORS.length)]);
            // The place across the row, as a share of the room left beside the word.
            text.setTag(random.nextFloat());
            // One listener serves every keyword, so it must tell them apart by the clicked view.
            text.setOnClickListener(keywordClickListener);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            Animation move;
            if (animType == 1) {
                // Starts a full parent width to the right of its final place and slides into it.
                move = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            } else {
                move = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            // true shares one interpolator between the move and the fade, which run together for
            // 600 ms.
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(move);
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.setDuration(600);
            text.startAnimation(set);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The tag must be the Float set in showKeywords; tag 0.25, a 400 px panel and a 120 px
            // word give x = 0.25 × 280 = 70.
            int x = (int) ((Float) child.getTag() * Math.max(0, width - child.getMeasuredWidth()));
            // Band i starts at height*i/count and the word is centred in it: height 300, 5 words,
            // a 40 px word at i = 2 lands at 120 + 10 = 130.
            int y = height * i / count + Math.max(0, height / count - child.getMeasuredHeight()) / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
