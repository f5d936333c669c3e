/*
 * Edits the reminder settings: a daily time, a master on/off flag, and voice and vibrate options,
 * all stored through PreferenceUtils. initListener loads the saved values with defaults. Every
 * toggle writes its flag back and then calls refreshCheckboxes so the icons match the fields.
 * Turning the master flag off, or opening the screen while it is off, goes through
 * AutoRemindDialog, and the time is changed through RemindTimeDialog. Both dialogs report back
 * through listeners that are built with this activity.
 */
package com.elsavo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.dialog.AutoRemindDialog;
import com.elsavo.android.dialog.RemindTimeDialog;
import com.elsavo.android.util.BrowserUtils;
import com.elsavo.android.util.DateUtils;
import com.elsavo.android.util.PreferenceUtils;
import com.dalvotor.cheif.activity.R;

/**
 * 提醒设置界面
 */
public class RemindActivity extends BaseActivity  implements View.OnClickListener {
	
	private ImageButton backButton;
	private LinearLayout timeLayout, exceptionLayout, autoLayout, voiceLayout, vibrateLayout, warningLayout;
	TextView timeText;
	private ImageView autoIcon, voiceIcon, vibrateIcon;
	private TextView exceptionText;
	
	private RemindTimeDialog timeDialog;
	private AutoRemindDialog autoStartDialog;
	
	/**
	 * Loaded from preferences with defaults of 8 and 0, and handed to each new RemindTimeDialog.
	 */
	int hour, minute;
	boolean enabled;
	private boolean voiceEnabled, vibrateEnabled;

	/**
	 * 刷新选择框
	 */
	final void refreshCheckboxes(){
		// When the master flag is off, the voice and vibrate icons are cleared rather than shown
		// unchecked, and the warning row appears. Their own flags are left untouched, so switching
		// back on shows their last saved state.
		if(enabled){
			autoIcon.setImageResource(R.drawable.policy_remind_cb_selected);
			if(voiceEnabled){
				voiceIcon.setImageResource(R.drawable.policy_remind_cb_selected);
			}else{
				voiceIcon.setImageResource(R.drawable.policy_remind_cb);
			}
			
			if(vibrateEnabled){
				vibrateIcon.setImageResource(R.drawable.policy_remind_cb_selected);
			}else{
				vibrateIcon.setImageResource(R.drawable.policy_remind_cb);
			}
			warningLayout.setVisibility(View.GONE);
		}else{
			autoIcon.setImageResource(R.drawable.policy_remind_cb);
			voiceIcon.setImageBitmap(null);
			vibrateIcon.setImageBitmap(null);
			warningLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.remind_ibtn_back);
		timeLayout = (LinearLayout) findViewById(R.id.remind_layout_time);
		timeText = (TextView) findViewById(R.id.remind_tv_time);
		exceptionLayout = (LinearLayout) findViewById(R.id.remind_layout_exception);
		exceptionText = (TextView) findViewById(R.id.remind_tv_exception);
		autoLayout = (LinearLayout) findViewById(R.id.remind_layout_auto);
		autoIcon = (ImageView) findViewById(R.id.remind_iv_auto);
		voiceLayout = (LinearLayout) findViewById(R.id.remind_layout_voice);
		voiceIcon = (ImageView) findViewById(R.id.remind_iv_voice);
		vibrateLayout = (LinearLayout) findViewById(R.id.remind_layout_vibrate);
		vibrateIcon = (ImageView) findViewById(R.id.remind_iv_vibrate);
		warningLayout = (LinearLayout) findViewById(R.id.remind_layout_warning);
		
		// Created here so that initData can attach its callback and initListener can show it on
		// load.
		autoStartDialog = new AutoRemindDialog(this);
	}
	
	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		exceptionLayout.setOnClickListener(this);
		autoLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		vibrateLayout.setOnClickListener(this);
		
		autoStartDialog.setCallback(new RemindOpenListener(this));
	}
	
	@Override
	protected final void initListener() {
		// With nothing stored, the defaults are hour 8, minute 0, and reminders, voice and vibrate
		// all on.
		hour = PreferenceUtils.getInt(this, "sp_user_remind_time_hour", 8);
		minute = PreferenceUtils.getInt(this, "sp_user_remind_time_minute", 0);
		
		enabled = PreferenceUtils.getBoolean(this, "sp_user_remind_flag", true);
		voiceEnabled = PreferenceUtils.getBoolean(this, "sp_user_remind_voice_flag", true);
		vibrateEnabled = PreferenceUtils.getBoolean(this, "sp_user_remind_vibrate_flag", true);
		
		String time = DateUtils.formatTime(hour, minute);
		
		timeText.setText(time);
		refreshCheckboxes();
		exceptionText.getPaint().setUnderlineText(true);
		// If reminders are disabled when the screen opens, the dialog is shown straight away.
		if(!enabled){
			autoStartDialog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_ibtn_back:
			finishActivity();
			break;
		case R.id.remind_layout_time:
			// A new dialog is built on each tap so it starts from the current hour and minute.
			timeDialog = new RemindTimeDialog(this, hour, minute);
			timeDialog.setCallback(new RemindTimeListener(this));
			timeDialog.show();
			break;
		case R.id.remind_layout_exception:
			BrowserUtils.openUrl(this, "http://www.app-site.example/security/");
			break;
		case R.id.remind_layout_auto:
			// Switching on is immediate and saved here. Switching off only shows the dialog and
			// changes no flag in this branch.
			boolean turningOn = !enabled;
			if(turningOn){
				enabled = true;
				PreferenceUtils.putBoolean(this, "sp_user_remind_flag", enabled);
				refreshCheckboxes();
			}else{
				autoStartDialog.show();
			}
			break;
		case R.id.remind_layout_voice:
			// Voice and vibrate taps are ignored while the master flag is off.
			if(enabled){
				voiceEnabled = !voiceEnabled;
				PreferenceUtils.putBoolean(this, "sp_user_remind_voice_flag", voiceEnabled);
				refreshCheckboxes();
			}
			break;
		case R.id.remind_layout_vibrate:
			if(enabled){
				vibrateEnabled = !vibrateEnabled;
				PreferenceUtils.putBoolean(this, "sp_user_remind_vibrate_flag", vibrateEnabled);
				refreshCheckboxes();
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind);
		
		initView();
		initData();
		initListener();
	}
}
