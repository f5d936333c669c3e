/*
 * Builds a styled, titleless dialog with a title, a ListView filled by setAdapter, and an optional
 * cancel/ok bar set up by setTitleAndButtons. Both buttons share onClick: ok first passes the
 * list's current adapter to the listener, then either button dismisses. Row taps are not handled
 * here; subclasses such as SpeechDialog attach their own item listener to the list.
 */
package com.elsavo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;

/**
 * A title over a list to choose from. The rows handle their own taps; the buttons, when given,
 * close the dialog, and ok tells the listener first.
 */
public class SelectDialog extends Dialog implements View.OnClickListener {

    public interface OnSelectListener {
        void onConfirm(ListAdapter adapter);
    }

    private TextView titleText;
    /**
     * Package-private rather than private so that subclasses in this package can reach it, as
     * SpeechDialog does to set its item click listener.
     */
    ListView listView;
    private Button cancelButton;
    private Button okButton;
    private OnSelectListener listener;

    public SelectDialog(Context context) {
        super(context, R.style.dialogType);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select);
        titleText = (TextView) findViewById(R.id.dialog_select_tv_title);
        listView = (ListView) findViewById(R.id.dialog_select_lv_display);
        cancelButton = (Button) findViewById(R.id.dialog_select_btn_cancel);
        okButton = (Button) findViewById(R.id.dialog_select_btn_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Writes into the layout's own title view, because the window title bar is turned off in the
     * constructor.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * A null button text leaves that button out; with both left out the bar is hidden.
     */
    public void setTitleAndButtons(String title, String cancel, String ok) {
        setTitle(title);
        cancelButton.setText(cancel);
        // Each button follows its own argument; for example, (title, null, "确定") hides cancel and
        // shows ok.
        cancelButton.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        okButton.setText(ok);
        okButton.setVisibility(ok == null ? View.GONE : View.VISIBLE);
        // The whole bar is hidden only when both texts are null, so no empty strip is left under
        // the list.
        findViewById(R.id.dialog_select_layout_buttons).setVisibility(cancel == null && ok == null ? View.GONE : View.VISIBLE);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // A listener must be set whenever ok is visible; it receives whatever adapter
            // setAdapter last gave the list.
            listener.onConfirm(listView.getAdapter());
        }
        // Runs for both buttons, and on ok it runs after the listener.
        dismiss();
    }
}
