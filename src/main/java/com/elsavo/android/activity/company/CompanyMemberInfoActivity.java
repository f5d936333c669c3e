/*
 * Shows one company member's name, gender, contact and industry. It reads the member's user id
 * from the "id" int extra and queues MemberInfoLoadTask for that id. Without the extra, it shows
 * an error toast and closes instead.
 */
package com.elsavo.android.activity.company;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.entity.UserInfo;
import com.dalvotor.cheif.activity.R;

public class CompanyMemberInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton backButton;
	/**
	 * 姓名
	 */
	TextView nameView;
	/**
	 * 性别
	 */
	TextView genderView;
	/**
	 * 联系方式
	 */
	TextView mobileView;
	/**
	 * 所属行业
	 */
	TextView industryView;

	/**
	 * Holds -1 when the "id" extra is absent, which initListener treats as an error.
	 */
	int userId;

	/**
	 * Starts as an empty UserInfo, so the field is not null before any load finishes.
	 */
	UserInfo userInfo = new UserInfo();

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.companymemberinfo_ibtn_back);
		nameView = (TextView) findViewById(R.id.companymemberinfo_tv_name);
		genderView = (TextView) findViewById(R.id.companymemberinfo_tv_gender);
		mobileView = (TextView) findViewById(R.id.companymemberinfo_tv_mobile);
		industryView = (TextView) findViewById(R.id.companymemberinfo_tv_industry);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
	}

	@Override
	protected final void initListener() {
		userId = getIntent().getIntExtra("id", -1);
		if (userId == -1) {
			Toast.makeText(this, "获取用户信息错误", Toast.LENGTH_SHORT).show();
			finishActivity();
		} else {
			addTask(new MemberInfoLoadTask(this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.companymemberinfo_ibtn_back:
			finishActivity();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companymemberinfo);
		initView();
		initData();
		initListener();
	}

}
