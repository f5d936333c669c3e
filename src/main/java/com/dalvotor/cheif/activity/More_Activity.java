/*
 * Shows the activity_more_splash layout on creation and has no listeners, state or other behavior.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalvotor.cheif.activity.R;

public class More_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_splash);
    }
}
