/*
 * Lets the user tick up to five work types from the local database and returns the ticked ones.
 * Each type is a KeyValueFlagInfo in list, and its flag marks it as selected. arrayItem mirrors
 * the selected entries, and bookTakeSum shows one tag TextView per selection, with a counter and
 * an arrow that toggle the tag row. Preselected items arrive as intent extras "info1", "info2",
 * and so on, and leave the same way on OK. Tapping a row toggles its flag and tapping a tag
 * unselects it; both paths go through addBookTake to keep the tags and counter in step.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.models.ExtraInfo;
import com.dalvotor.cheif.models.KeyValueFlagInfo;
import com.dalvotor.cheif.models.KeyValueInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择求职类型
 *
 */
public class SelectIndustActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	public static final String RESULT_VALUE = "forresultvalue";

	private Button btnOk;
	private List<KeyValueFlagInfo> list = new ArrayList<KeyValueFlagInfo>();
	private ListView lv;
	private ListAdapter lAdapter;
	private ChiefPolicyDB hrdb;
	/**
	 * Holds the same object instances as list, so contains and remove find the entries a row tap
	 * hands over.
	 */
	private List<KeyValueFlagInfo> arrayItem = new ArrayList<KeyValueFlagInfo>();
	/**
	 * Whether the counter bar may toggle the tag row; it is false while nothing is selected.
	 */
	private boolean isClickToast;
	private Button back;
	private LinearLayout bookTakeSum, bookTakeToast;
	private TextView tvToast;
	private boolean isShow;
	private ImageView ivToast;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_job_taker_list);
		mContext = this;
		
		intiUI();
	}

	void intiUI() {
		hrdb = ChiefPolicyDB.getInstance(this);

		lv = (ListView) findViewById(R.id.createJobTakerListView);
		bookTakeSum = (LinearLayout) findViewById(R.id.policy_subscrib_sum);
		bookTakeToast = (LinearLayout) findViewById(R.id.policy_subscrib_toast);
		ivToast = (ImageView) findViewById(R.id.policy_subscrib_iamgeview);
		tvToast = (TextView) findViewById(R.id.policy_subscrib_count);
		List<ExtraInfo> tempList = hrdb.selectWorktype();
		for (ExtraInfo objLvn : tempList) {
			KeyValueFlagInfo kvi = new KeyValueFlagInfo();
			// Codes are stored as string keys so they can be compared with the keys in incoming
			// extras and tag views.
			kvi.setKvi(new KeyValueInfo("" + objLvn.getCode(), objLvn.getName()));
			kvi.setFlag(false);
			list.add(kvi);
		}

		// Reads "info1", "info2" and so on until the first missing extra; each key found marks the
		// matching entry and adds it to arrayItem. A gap in the numbering ends the scan, and kvi
		// starts non-null only so the loop is entered.
		KeyValueInfo kvi = new KeyValueInfo();
		int i = 1;
		while (kvi != null) {
			kvi = (KeyValueInfo) getIntent().getSerializableExtra(
					"info" + i);
			if (kvi != null) {
				for (KeyValueFlagInfo objLvn : list) {
					if (objLvn.getKvi().getKey().equals(kvi.getKey())) {
						objLvn.setFlag(true);
						arrayItem.add(objLvn);
					}
				}
			}
			i++;
		}
		// Builds one tag per preselected entry and sets the counter.
		addBookTake(null, false);

		lAdapter = new ListAdapter();
		lv.setAdapter(lAdapter);
		back = (Button) findViewById(R.id.select_indust_back);
		btnOk = (Button) findViewById(R.id.btn_ok);
		back.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		
		bookTakeToast.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}
	
	/**
	 * With a null kvf, rebuilds tags from arrayItem. With flag true, adds a tag for kvf. With flag
	 * false, removes the given tag view, or, when tv is null, each tag whose text matches no
	 * selected value. The counter and arrow are refreshed at the end in every case.
	 */
	private void addBookTake(KeyValueFlagInfo kvf, TextView tv,
			boolean flag) {

		TextView textView = new TextView(mContext);
		if (kvf == null) {
			for (KeyValueFlagInfo objMLMI : list) {
				for (KeyValueFlagInfo objFLLM : arrayItem) {
					if (objMLMI.getKvi().getKey()
							.equals(objFLLM.getKvi().getKey())) {
						textView = addToastView(objMLMI.getKvi());
						bookTakeSum.addView(textView);
					}
				}
			}
		} else {
			if (flag) {
				
				textView = addToastView(kvf.getKvi());
				bookTakeSum.addView(textView);
				
			} else {
				
				if (tv == null) {
					
					for (int i = 0; i < bookTakeSum.getChildCount(); i++) {
						TextView tt = (TextView) bookTakeSum.getChildAt(i);
						int j;
						for (j = 0; j < arrayItem.size(); j++) {
							String t = tt.getText().toString();
							if (t.equals(arrayItem.get(j).getKvi()
									.getValue()))
								break;
						}
						// j reaching the end means the tag's text matched no selected value.
						if (j >= arrayItem.size()) {
							bookTakeSum.removeViewAt(i);
						}

					}
				} else {
					removeBookTake(tv);
				}
			}
		}

		// With nothing selected, the tag row is hidden and the counter bar stops responding;
		// otherwise the counter shows the count, for example "3".
		if (arrayItem.size() == 0) {
			tvToast.setText("");
			ivToast.setImageResource(R.drawable.condition_down_arrow);
			isClickToast = false;
			isShow = false;
			holdBookTakeSum();
		} else {
			tvToast.setText(arrayItem.size() + "");
			isClickToast = true;
		}

	}

	private void addBookTake(KeyValueFlagInfo kvf, boolean flag) {
		addBookTake(kvf, null, flag);
	}

	private void removeBookTake(TextView tv) {
		bookTakeSum.removeView(tv);
	}

	private void holdBookTakeSum() {
		if (isShow) {
			ivToast.setImageResource(R.drawable.condition_up_arrow);
			bookTakeSum.setVisibility(View.VISIBLE);
		} else {
			ivToast.setImageResource(R.drawable.condition_down_arrow);
			bookTakeSum.setVisibility(View.GONE);
		}
	}
	
	private TextView addToastView( KeyValueInfo kvi) {
		TextView textView = new TextView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		textView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.muti_data_selected_item_bg));
		// The tag keeps the key while the text shows the value, so the click handler can rebuild
		// the key/value pair from the view alone.
		textView.setTag(kvi.getKey());
		textView.setText(kvi.getValue());
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setOnClickListener(new OnClickListener());
		return textView;
	}

	private class OnClickListener implements android.view.View.OnClickListener {


		/**
		 * Unselects the entry whose key equals the tag's key, redraws the list's check marks, then
		 * removes this tag view.
		 */
		public void onClick(View v) {
			TextView tv = (TextView) v;
			KeyValueInfo kvi = new KeyValueInfo(tv.getTag().toString(),
					tv.getText().toString());
			KeyValueFlagInfo kvf = new KeyValueFlagInfo(kvi, false);
			for (KeyValueFlagInfo objMLMI : list) {
				if (kvf.getKvi().getKey().equals(objMLMI.getKvi().getKey())) {
					objMLMI.setFlag(false);
					arrayItem.remove(objMLMI);
					break;
				}
			}
			lAdapter.notifyDataSetChanged();
			addBookTake(kvf, tv, false);
		}
	}

	class ListAdapter extends BaseAdapter {

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is built on every call; its check mark reflects the flag when it is
			// built, so rows change only after notifyDataSetChanged.
			return new JobListItemView(mContext,
					list.get(position), position);
		}

	}

	class JobListItemView extends LinearLayout {
		private ImageView imgV;
		private TextView tv;

		public JobListItemView(Context context, KeyValueFlagInfo jim,
				final int position) {
			super(context);

			if (jim == null) {
				jim = new KeyValueFlagInfo();
			}
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(R.layout.create_job_taker_list_item_row, this);
			this.tv = (TextView) findViewById(R.id.cjtlrTextView);
			this.imgV = (ImageView) findViewById(R.id.cjtlrimgv);
			if (jim.isFlag()) {
				this.imgV.setImageResource(R.drawable.policy_take);
			} else {
				this.imgV.setImageResource(android.R.color.transparent);
			}
			this.tv.setText(jim.getKvi().getValue());

		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_indust_back:
			finish();
			break;

		case R.id.btn_ok:
			Intent intent = null;
			intent = new Intent();
			Bundle bundle = new Bundle();
			// Selected entries are renumbered from 1 in list order. For example, ticked items at
			// positions 2 and 7 leave as "info1" and "info2", the format intiUI reads back.
			int i = 0;
			for (KeyValueFlagInfo objLvn : list) {
				if (objLvn.isFlag()) {
					i++;
					bundle.putSerializable("info" + i, objLvn);
				}
			}
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.policy_subscrib_toast:
			// The toggle works only while something is selected.
			if (isClickToast) {
				isShow = !isShow;
				holdBookTakeSum();
			}
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KeyValueFlagInfo kvf = list.get(position);

		// Counts the ticked entries to enforce the five-item limit.
		int i = 0;
		for (KeyValueFlagInfo objLvn : list) {
			if (objLvn.isFlag()) {
				i++;
			}
		}
		
		//已选满五个且不是取消的操作时，不作任何操作
		if (!(i>=5 && !(kvf.isFlag())  )) {
			// The flag flips first, so that arrayItem and the tag row follow the new state; the
			// adapter refresh comes last to redraw the check marks.
			kvf.setFlag(!kvf.isFlag());

			if (kvf.isFlag()) {
				arrayItem.add(kvf);
			} else {
				if (arrayItem.contains(kvf)) {
					arrayItem.remove(kvf);
				}
			}
			addBookTake(kvf, kvf.isFlag());
			lAdapter.notifyDataSetChanged();
		}
	}
	
}
