/*
 * Tracks whether the emoticon panel of a DiscussActivity is open and switches the activity between
 * that panel and the soft keyboard.
 */
package com.dalvotor.cheif.views;

import android.view.View;

import com.dalvotor.cheif.activity.DiscussActivity;

/**
 * 捕获点击用户的点击行为
 * 
 */
public class FaceClickHelper
{

    private boolean isFaceDiaplay = false;
    private final DiscussActivity activity;

    public FaceClickHelper(DiscussActivity activity)
    {
        this.activity = activity;
    }

    /**
     * @return the isFaceDiaplay
     */
    public boolean isFaceDiaplay()
    {
        return isFaceDiaplay;
    }

    public void onClick(View v)
    {
        // Panel and keyboard always take opposite states, and the toggle button shows the keyboard
        // icon while the panel is open.
        isFaceDiaplay = !isFaceDiaplay;
        activity.setEmotionViewVisibility(isFaceDiaplay);
        boolean keyboardVis = !isFaceDiaplay;
        activity.setInputMethodVisibility(keyboardVis);

        if (isFaceDiaplay)
        {
            activity.displayKeyboardImageSrc();
        }
        else
        {
            activity.displayFaceImageSrc();
        }
    }

    /**
     * Closes an open panel and returns true; when it is already closed, nothing changes and it
     * returns false. Keyboard visibility is left as it is.
     */
    public boolean onFinish()
    {
        if (isFaceDiaplay)
        {
            activity.displayFaceImageSrc();
            activity.setEmotionViewVisibility(false);
            isFaceDiaplay = !isFaceDiaplay;
        }
        else
        {
            return false;
        }
        return true;
    }

}
