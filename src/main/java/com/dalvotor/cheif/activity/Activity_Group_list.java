package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.os.Bundle;

public class Activity_Group_list extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_group);
	}
}
