/*
 * Shows each recognised word as one text row; getText casts the items, so the list must hold
 * Strings.
 */
package com.elsavo.android.adapter;

import android.content.Context;

import com.elsavo.android.BaseApplication;

import java.util.ArrayList;

/**
 * The words speech recognition heard; the dialog showing them handles the pick.
 */
public class SpeechResultAdapter extends TextListAdapter {

    public SpeechResultAdapter(BaseApplication application, Context context, ArrayList words) {
        super(context, words);
    }

    @Override
    CharSequence getText(Object item) {
        return (String) item;
    }
}
