/*
 * Builds a titleless dialog around a 24-hour TimePicker preset to the given hour and minute. Its
 * ok button closes the dialog and reports the picked time to the callback. setCallback must be
 * called before the user can tap ok, because onClick calls the callback unconditionally.
 */
package com.elsavo.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TimePicker;

import com.dalvotor.cheif.activity.R;

/**
 * Picks the time of day (24-hour) for the daily reminder.
 */
public class RemindTimeDialog extends Dialog implements View.OnClickListener {

    public interface Callback {
        void onTimeSet(int hour, int minute);
    }

    private TimePicker timePicker;
    private Callback callback;

    public RemindTimeDialog(Context context, int hour, int minute) {
        super(context);
        // Must come before setContentView, since Android refuses window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_remind_time);
        timePicker = (TimePicker) findViewById(R.id.dialog_remind_time_tp_time);
        // In 24-hour view the picker shows, for example, 18 rather than 6 PM, and getCurrentHour
        // reports 0 to 23 either way.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        // Only the ok button is wired, so the picker reports nothing until ok is tapped.
        findViewById(R.id.dialog_remind_time_btn_ok).setOnClickListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Only one view has this listener, so any click means ok: close first, then pass the
        // picker's hour and minute on.
        dismiss();
        callback.onTimeSet(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    }
}
