/*
 * Shows the "content" intent extra in a two-button activity and reports the choice through
 * OnRvcListener callbacks held in static fields. Register them with setPositiveButton and
 * setNegativeButton before the buttons are pressed. Because the fields are static, the listeners
 * stay set for later instances.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.utils.OnRvcListener;

public class GlobalFlagDialog extends Activity implements View.OnClickListener {

	private TextView tvMain;
	private static Button btnOk,btnCancel;
	private static OnRvcListener onRvcOk, onRvcCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_global_flag);
		initView();
	}

	private void initView() {
		tvMain = (TextView) findViewById(R.id.flag_tv_main);
		tvMain.setText(getIntent().getStringExtra("content"));
		btnOk = (Button) findViewById(R.id.flag_btn_ok);
		btnCancel = (Button) findViewById(R.id.flag_btn_cancel);
		initAction();
	}

	private void initAction() {
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	public static void setPositiveButton(OnRvcListener onRvcListener) {
		onRvcOk = onRvcListener;
	}

	public static void setNegativeButton(OnRvcListener onRvcListener) {
		onRvcCancel = onRvcListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flag_btn_ok:
			if (onRvcOk != null) {
				onRvcOk.callBack(0, v, null);
				// RESULT_OK is set only when a listener is registered; otherwise the activity
				// finishes with the default result.
				setResult(RESULT_OK);
			}
			finish();
			break;
		// Cancel goes through onBackPressed, so the cancel button and the back key report the same
		// callback with code 1.
		case R.id.flag_btn_cancel:
			this.onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (onRvcCancel != null) {
			onRvcCancel.callBack(1, null, null);
		}
		super.onBackPressed();
	}

}
