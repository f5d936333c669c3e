/*
 * AnimationListener for a tile's release animation in which only the end callback acts. It passes
 * the stored activity and view to MainActivity.openTouchedItem, so the tile opens once the
 * animation is over.
 */
package com.elsavo.android.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Opens the touched tile once its release animation has ended.
 */
class ScaleOutListener implements Animation.AnimationListener {

    private final MainActivity activity;
    private final View view;

    ScaleOutListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Start and repeat need no action.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MainActivity.openTouchedItem(activity, view);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
