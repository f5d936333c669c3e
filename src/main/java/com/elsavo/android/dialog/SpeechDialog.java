/*
 * Turns SelectDialog's list into a picker: a row tap dismisses the dialog and passes the tapped
 * item, cast to String, to the listener. The adapter must therefore hold strings, and setListener
 * must be called before a row can be tapped.
 */
package com.elsavo.android.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * Lists the words speech recognition heard. Picking one closes the dialog and hands the word to
 * the listener.
 */
public class SpeechDialog extends SelectDialog implements AdapterView.OnItemClickListener {

    public interface OnWordSelectedListener {
        void onWordSelected(String word);
    }

    private OnWordSelectedListener wordListener;

    public SpeechDialog(Context context) {
        super(context);
        // Possible because listView is package-visible in SelectDialog.
        listView.setOnItemClickListener(this);
    }

    public void setListener(OnWordSelectedListener listener) {
        this.wordListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        wordListener.onWordSelected((String) parent.getItemAtPosition(position));
    }
}
