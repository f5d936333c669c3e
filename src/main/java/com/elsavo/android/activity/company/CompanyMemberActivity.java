/*
 * Shows the members of application.company in a ListView through MemberAdapter; the back button is
 * the only click it handles.
 */
package com.elsavo.android.activity.company;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.MemberAdapter;
import com.dalvotor.cheif.activity.R;

/**
 * Lists the members of the company already held in application.company. It is opened from the member
 * button of CompanyManagerActivity.
 */
public class CompanyMemberActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton backButton;
	private ListView listView;

	private MemberAdapter adapter;

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.companymember_ibtn_back);
		listView = (ListView) findViewById(R.id.companymember_lv_display);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
	}

	@Override
	protected final void initListener() {
		// application.company must already hold its members when this runs, because no load is
		// started here; the list is built once and is not refreshed later.
		adapter = new MemberAdapter(application, this, application.company
				.getMembers());

		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.companymember_ibtn_back:
			finishActivity();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companymember);
		initView();
		initData();
		initListener();
	}

}
