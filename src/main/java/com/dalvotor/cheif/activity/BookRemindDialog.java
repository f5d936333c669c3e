/*
 * Edits the reminder settings kept in the "Preferences" file. Current values, or defaults, are
 * loaded into three checkboxes, a 24-hour time picker and an hours picker. OK writes all five keys
 * in one commit and starts ElsavoService again so it reads the new values; Cancel only closes.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dalvotor.cheif.service.ElsavoService;

/**
 * 订阅提醒设置，存在"Preferences"里ElsavoService读的键：set_time（"H:mm"）、time_long（通知保留小时数）、
 * auto_remind、audio、vibrator。保存后重新启动ElsavoService使之生效
 */
public class BookRemindDialog extends Activity implements View.OnClickListener {
	private SharedPreferences sp;
	private CheckBox cbAuto, cbAudio, cbVibrator;
	private TimePicker timePicker;
	private NumberPicker npTimeLong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_policy_subscribe_remind);
		sp = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		cbAuto = (CheckBox) findViewById(R.id.auto_remind);
		cbAudio = (CheckBox) findViewById(R.id.auto_remind_audio);
		cbVibrator = (CheckBox) findViewById(R.id.auto_remind_vibrator);
		timePicker = (TimePicker) findViewById(R.id.remind_time_picker);
		npTimeLong = (NumberPicker) findViewById(R.id.remind_time_long);
		cbAuto.setChecked(sp.getBoolean("auto_remind", true));
		cbAudio.setChecked(sp.getBoolean("audio", false));
		cbVibrator.setChecked(sp.getBoolean("vibrator", false));
		// The default "6:00" splits into "6" and "00". Any stored value must keep the "H:mm" form,
		// or parseInt on either part fails.
		String[] time = sp.getString("set_time", "6:00").split(":");
		timePicker.setIs24HourView(true);
		timePicker.setHour(Integer.parseInt(time[0]));
		timePicker.setMinute(Integer.parseInt(time[1]));
		// Retention is limited to 1..23 hours, with 15 used when nothing is stored yet.
		npTimeLong.setMinValue(1);
		npTimeLong.setMaxValue(23);
		npTimeLong.setValue(sp.getInt("time_long", 15));
		findViewById(R.id.policy_remind_ok).setOnClickListener(this);
		findViewById(R.id.policy_remind_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.policy_remind_ok) {
			// Minutes are zero-padded and hours are not, so 7:05 is stored as "7:05". This matches
			// the "H:mm" form that onCreate splits on ":".
			sp.edit().putString("set_time", timePicker.getHour() + ":"
							+ String.format("%02d", timePicker.getMinute()))
					.putInt("time_long", npTimeLong.getValue())
					.putBoolean("auto_remind", cbAuto.isChecked())
					.putBoolean("audio", cbAudio.isChecked())
					.putBoolean("vibrator", cbVibrator.isChecked()).commit();
			// Starting the service again delivers a new start command, which is how the saved
			// settings take effect without restarting the app.
			startService(new Intent(this, ElsavoService.class));
			Toast.makeText(this, "提醒设置已保存", Toast.LENGTH_SHORT).show();
		}
		// finish runs for both OK and Cancel.
		finish();
	}
}
