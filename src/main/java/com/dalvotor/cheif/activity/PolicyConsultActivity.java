/*
 * Fills its header from the extras and lets GovListActivity page through results from getUrl. With
 * bookerType 0 the query has no booker parameters and returns the latest policies; a positive type
 * adds book_type and booker_id. The count line appears only when todayCounts is passed.
 */
package com.dalvotor.cheif.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvotor.cheif.models.StaticInfo;

/**
 * 政策列表：从订阅器进入时是该订阅器（bookerType 1 按级别，2 按关键字；policyId为订阅器id）的政策，
 * 从首页进入时是最新政策
 */
public class PolicyConsultActivity extends GovListActivity implements View.OnClickListener {
	private int bookerType;
	private int policyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_consult);
		StaticInfo.isSearch = false;
		Intent intent = getIntent();
		bookerType = intent.getIntExtra("bookerType", 0);
		// The default -1 is only sent when bookerType is positive.
		policyId = intent.getIntExtra("policyId", -1);
		String policyName = intent.getStringExtra("policyName");
		String todayCounts = intent.getStringExtra("todayCounts");
		TextView title = (TextView) findViewById(R.id.book_consult_title);
		TextView counts = (TextView) findViewById(R.id.book_consult_counts);
		if (policyName != null) {
			title.setText(policyName);
		}
		if (todayCounts != null) {
			counts.setText("今日新增" + todayCounts + "条，共"
					+ intent.getStringExtra("allCounts") + "条");
			counts.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.book_consult_back).setOnClickListener(this);
		findViewById(R.id.book_consult_favorite).setOnClickListener(this);
		initList();
		// A keyword subscriber's name is passed to the adapter as its keywords. This must run
		// after initList, which creates the adapter.
		if (bookerType == 2) {
			adapter.setKeywords(policyName);
		}
	}

	@Override
	protected String getUrl(int page) {
		String strUrl = "http://203.0.113.10:88/policy/list?token=" + token
				+ "&imei=" + imei + "&page=" + page + "&count=20";
		if (bookerType > 0) {
			strUrl += "&book_type=" + bookerType + "&booker_id=" + policyId;
		}
		return strUrl;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_consult_back:
			finish();
			break;
		case R.id.book_consult_favorite:
			startActivity(new Intent(self, FavoriteActivity.class));
			break;
		default:
			break;
		}
	}
}
