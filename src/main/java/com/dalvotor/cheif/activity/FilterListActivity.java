/*
 * Paged search results driven by the filter extras. It shows the keyword and the chosen filter
 * labels as a heading, and builds each page's query from the keyword plus whichever filters are
 * set. sort, time and level are each {key, label}, and GovListActivity calls getUrl for every
 * page.
 */
package com.dalvotor.cheif.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvotor.cheif.models.StaticInfo;

import java.net.URLEncoder;

/**
 * FilterActivity的搜索结果：关键字、类别（sort）、时间（time）、部门（level），
 * 后三者为{以"+"连接的key, 显示文字}
 */
public class FilterListActivity extends GovListActivity implements View.OnClickListener {
	private int bookerId;
	private String keyWords;
	private String[] sort, time, level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_list);
		// Static flag shared with other screens; ObjectListActivity and PolicyConsultActivity set
		// it to false.
		StaticInfo.isSearch = true;
		Intent intent = getIntent();
		bookerId = intent.getIntExtra("bookerId", -1);
		keyWords = intent.getStringExtra("keyWords");
		sort = intent.getStringArrayExtra("sort");
		time = intent.getStringArrayExtra("time");
		level = intent.getStringArrayExtra("level");
		String condition = keyWords;
		// Non-empty labels are appended with two spaces each; trim removes the leading spaces left
		// when keyWords is empty.
		for (String text : new String[] { sort[1], time[1], level[1] }) {
			if (!TextUtils.isEmpty(text)) {
				condition += "  " + text;
			}
		}
		((TextView) findViewById(R.id.filter_list_condition)).setText(condition.trim());
		findViewById(R.id.filter_list_back).setOnClickListener(this);
		initList();
		adapter.setKeywords(keyWords);
	}

	/**
	 * 空或"0"（不限）的条件不发送
	 */
	private boolean isSet(String key) {
		return !TextUtils.isEmpty(key) && !key.equals("0");
	}

	@Override
	protected String getUrl(int page) {
		String strUrl = "http://203.0.113.10:88/policy/list?token=" + token
				+ "&imei=" + imei + "&keyword=" + URLEncoder.encode(keyWords)
				+ "&page=" + page + "&count=20";
		if (bookerId != -1) {
			strUrl += "&booker_id=" + bookerId;
		}
		if (isSet(sort[0])) {
			strUrl += "&category=" + sort[0];
		}
		if (isSet(time[0])) {
			strUrl += "&days=" + time[0];
		}
		if (isSet(level[0])) {
			// Level keys arrive joined by "+", e.g. "3+7", and are sent as org_ids=3,7.
			strUrl += "&org_ids=" + level[0].replace('+', ',');
		}
		return strUrl;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
