/*
 * Lists the real names of the users returned by HttpUtils.getUserList in a one-line-per-item list,
 * and shows a no-data view when no names come back; the back control closes the screen.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvotor.cheif.models.UserList;
import com.dalvotor.cheif.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;


/**
 * 公司成员：列出CompanyManagerActivity读到的members（StaticInfo.groupList）
 */
public class Activity_Group_list extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_users);
		findViewById(R.id.group_back).setOnClickListener(this);
		List<String> names = new ArrayList<String>();
		// A null result is handled like an empty list, leaving names empty.
		List<UserList> members = HttpUtils.getUserList(this);
		if (members != null) {
			for (UserList member : members) {
				names.add(member.getRealname());
			}
		}
		ListView listView = (ListView) findViewById(R.id.lv_users_content);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		// The no-data view is made visible only when no names were gathered; otherwise it keeps
		// its layout visibility.
		if (names.size() == 0) {
			findViewById(R.id.group_no_data).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// group_back is the only view given this listener, so any click here closes the screen.
		finish();
	}
}
