/*
 * Picks one or more key/value pairs from a list chosen by the "filter" extra and returns them as
 * two parallel string arrays. onCreate builds KeyValueFlagInfo rows and pre-flags those whose key
 * is in requestDataKey. onItemClick updates the flags under single- or multi-select rules, and
 * onClick collects the flagged rows into the result. SingleBaseAdapter draws each row from its
 * flag.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.adapter.SingleBaseAdapter;
import com.dalvotor.cheif.models.KeyValueFlagInfo;
import com.dalvotor.cheif.models.KeyValueInfo;
import com.dalvotor.cheif.models.StaticInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表选择对话框。filter：0 政策类别、1 发布时间（单选），2 部门（多选，StaticInfo.Departs），
 * 7 语音识别结果（extra voice，点选即返回）。extra requestDataKey为已选的key（没有时选第一项）；
 * 返回requestDataKey、requestDataValue
 */
public class GlobalListDialog extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private int filter;
	private List<KeyValueFlagInfo> list = new ArrayList<KeyValueFlagInfo>();
	private SingleBaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_global_list);
		filter = getIntent().getIntExtra("filter", 0);
		TextView title = (TextView) findViewById(R.id.dialog_filter_title);
		Button ok = (Button) findViewById(R.id.dialog_filter_ok);
		ok.setOnClickListener(this);
		// keys and values must be the same length; for filters 0 and 1 that depends on the paired
		// string-array resources matching.
		String[] keys = null, values = null;
		switch (filter) {
		case 0:
			title.setText("政策类别");
			keys = getResources().getStringArray(R.array.filter_sort_key);
			values = getResources().getStringArray(R.array.filter_sort_value);
			break;
		case 1:
			title.setText("发布时间");
			keys = getResources().getStringArray(R.array.filter_time_key);
			values = getResources().getStringArray(R.array.filter_time_value);
			break;
		case 2:
			title.setText("部门");
			keys = new String[StaticInfo.Departs.length];
			values = new String[StaticInfo.Departs.length];
			for (int i = 0; i < keys.length; i++) {
				keys[i] = StaticInfo.Departs[i].getKey();
				values[i] = StaticInfo.Departs[i].getValue();
			}
			break;
		case 7:
			title.setText("您要说的是");
			values = getIntent().getStringArrayExtra("voice");
			// Voice results have no keys of their own, so each index as text serves as the key.
			keys = new String[values.length];
			for (int i = 0; i < keys.length; i++) {
				keys[i] = i + "";
			}
			// Filter 7 returns on the first tap, so the OK button is hidden.
			ok.setVisibility(View.GONE);
			break;
		}
		String[] selected = getIntent().getStringArrayExtra("requestDataKey");
		boolean hasSelected = false;
		for (int i = 0; i < keys.length; i++) {
			// Matching is by key text. A missing requestDataKey leaves every row unflagged.
			boolean flag = selected != null && Arrays.asList(selected).contains(keys[i]);
			hasSelected |= flag;
			list.add(new KeyValueFlagInfo(new KeyValueInfo(keys[i], values[i]), flag));
		}
		// When nothing matched, the first row is flagged so the dialog opens with a selection.
		// Voice results are excluded.
		if (!hasSelected && filter != 7 && list.size() > 0) {
			list.get(0).setFlag(true);
		}
		adapter = new SingleBaseAdapter(this, R.layout.adapter_single, list,
				new int[] { R.drawable.policy_take, 0 });
		ListView listView = (ListView) findViewById(R.id.dialog_filter_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 单选时只留这一项；多选时“不限”（第一项）与其他项互斥
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KeyValueFlagInfo kvf = list.get(position);
		if (filter == 7) {
			kvf.setFlag(true);
			// Reuses the OK path to return the tapped voice result at once.
			onClick(view);
			return;
		}
		// The flag is read before any flags are cleared. For single select the tapped row is
		// always turned on; for departments (filter 2) it toggles.
		boolean flag = filter != 2 || !kvf.isFlag();
		// Example for departments: with row 0 ("unlimited") on, tapping row 3 clears row 0 and
		// flags row 3. Tapping row 0 later clears every row, then flags row 0 only if it was off.
		if (filter != 2 || position == 0) {
			for (KeyValueFlagInfo info : list) {
				info.setFlag(false);
			}
		} else {
			list.get(0).setFlag(false);
		}
		kvf.setFlag(flag);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 返回选中的项
	 */
	@Override
	public void onClick(View v) {
		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		for (KeyValueFlagInfo kvf : list) {
			if (kvf.isFlag()) {
				keys.add(kvf.getKvi().getKey());
				values.add(kvf.getKvi().getValue());
			}
		}
		Intent data = new Intent();
		// Keys and values are filled in the same loop, so index i in both arrays refers to the
		// same row.
		data.putExtra("requestDataKey", keys.toArray(new String[keys.size()]));
		data.putExtra("requestDataValue", values.toArray(new String[values.size()]));
		setResult(RESULT_OK, data);
		finish();
	}
}
