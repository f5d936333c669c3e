/*
 * Runnable that sets SelectCityActivity's overlayText to INVISIBLE whenever it runs, so the view
 * keeps its layout space.
 */
package com.elsavo.android.activity;

import android.view.View;

/**
 * Hides the letter overlay of the city list.
 */
class HideOverlayRunnable implements Runnable {

    private final SelectCityActivity activity;

    HideOverlayRunnable(SelectCityActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.overlayText.setVisibility(View.INVISIBLE);
    }
}
