/*
 * Topic policy list: gives GovListActivity a URL that pages the policies for the topic id from the
 * "id" extra, and closes on back.
 */
package com.dalvotor.cheif.activity;

import android.os.Bundle;
import android.view.View;

import com.dalvotor.cheif.models.StaticInfo;

/**
 * 专题内容：专题（extra id）下的政策
 */
public class ObjectListActivity extends GovListActivity implements View.OnClickListener {
	private String topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_object_list);
		// Clears the shared search flag that FilterListActivity sets.
		StaticInfo.isSearch = false;
		topicId = getIntent().getStringExtra("id");
		findViewById(R.id.object_list_back).setOnClickListener(this);
		initList();
	}

	@Override
	protected String getUrl(int page) {
		return "http://203.0.113.10:88/policy/list?token=" + token + "&imei="
				+ imei + "&topic_id=" + topicId + "&page=" + page + "&count=20";
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
