/*
 * Base activity declaring hooks that subclasses implement to switch between keyboard and emoji
 * input and to show or hide those panels.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;

public abstract class DiscussActivity extends Activity {

    public abstract void displayKeyboardImageSrc();

    public abstract void displayFaceImageSrc();

    public abstract void setEmotionViewVisibility(boolean isVisibility);

    public abstract boolean setInputMethodVisibility(boolean isVisibility);

}
