/*
 * Lets the user pick several industries and returns them to the caller. Preselected ids and names
 * arrive as comma-joined strings in the "id" and "name" extras. They become Industry entries in
 * selectedIndustries and show as tags in containerLayout. The list adapter receives the same map,
 * so the tags, the count and the list all read one selection. Clicking the header opens or closes
 * the tag strip, and saving returns the selection as parallel "id" and "name" String arrays with
 * RESULT_OK.
 */
package com.elsavo.android.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.IndustryAdapter;
import com.elsavo.android.entity.Industry;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.MapUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

import java.util.HashMap;
import java.util.Map;

public class CompanyIndustryActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton backButton;
	private LinearLayout topLayout;
	/**
	 * 已经选择的所属行业的个数
	 */
	TextView countView;
	/**
	 * Header arrow: down while the tag strip is hidden, up while it is open.
	 */
	ImageView arrowView;
	/**
	 * Holds one TextView per selected industry, each tagged with its Industry; the removal loop in
	 * updateIndustryTag casts every child to TextView and its tag to Industry, so no other kind of
	 * child can be added here.
	 */
	LinearLayout containerLayout;
	/**
	 * 显示所属行业的列表
	 */
	ListView listView;
	/**
	 * 保存按钮
	 */
	private Button saveButton;

	IndustryAdapter adapter;
	/**
	 * 选择了的所属行业
	 */
	Map<String, Industry> selectedIndustries = new HashMap<String, Industry>();

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.companyindustry_ibtn_back);
		topLayout = (LinearLayout) findViewById(R.id.companyindustry_layout_top);
		countView = (TextView) findViewById(R.id.companyindustry_tv_count);
		arrowView = (ImageView) findViewById(R.id.companyindustry_iv_arrow);
		containerLayout = (LinearLayout) findViewById(R.id.companyindustry_layout_container);
		listView = (ListView) findViewById(R.id.companyindustry_lv_display);
		saveButton = (Button) findViewById(R.id.companyindustry_btn_save);
	}

	/**
	 * 更新已选择的所属行业标签的显示
	 * 
	 * @param industry
	 *            所属行业
	 * @param isSelected
	 *            <b>true：</b>表示选中<br/>
	 *            <b>false：</b>表示取消选中<br/>
	 */
	public final void updateIndustryTag(Industry industry, boolean isSelected) {
		// The map is not changed here; callers put or remove the entry themselves, and the
		// collapse check and count below read the map as it is at that moment.
		if (isSelected) {
			TextView textView = new TextView(this);
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setBackgroundResource(R.drawable.muti_data_selected_item_bg);
			textView.setTag(industry);
			textView.setText(industry.getName());
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setOnClickListener(new IndustryTagListener(this));
			// Index 0 puts the newest tag first.
			containerLayout.addView(textView, 0);
		} else {
			for (int i = 0; i < containerLayout.getChildCount(); i++) {
				TextView textView = (TextView) containerLayout.getChildAt(i);
				Industry tagged = (Industry) textView.getTag();
				// Tags are matched by id rather than by object, since tags built from the extras
				// hold their own Industry instances.
				if (industry.getId().equals(tagged.getId())) {
					containerLayout.removeViewAt(i);
				}
			}
		}

		// Once the last industry is deselected, the empty strip is closed and the arrow reset,
		// which keeps the header toggle in onClick in step.
		if (MapUtils.isEmpty(selectedIndustries)
				&& containerLayout.isShown()) {
			containerLayout.setVisibility(View.GONE);
			arrowView.setImageResource(R.drawable.condition_down_arrow);
		}
		countView.setText(selectedIndustries.size()+"");
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		topLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected final void initListener() {
		String ids=getIntent().getStringExtra("id");
		String names=getIntent().getStringExtra("name");
		if (!StringUtils.isEmpty(ids)
				&& !StringUtils.isEmpty(names)) {
			// Example: ids "3,7" and names "Mining,Textiles" give two entries, 3 to Mining and 7
			// to Textiles; if the two counts differ, nothing is preselected and the count shows 0.
			String[] idArray=ids.split(",");
			String[] nameArray=names.split(",");
			if (idArray.length == nameArray.length) {
				for (int i=0; i < idArray.length; i++) {
					Industry industry =new Industry(idArray[i], nameArray[i]);
					selectedIndustries.put(industry.getId(), industry);
					updateIndustryTag(industry, true);
				}
			}
			countView.setText(selectedIndustries.size() + "");
		}

		// The industry list is cached in application. It is fetched only when empty; otherwise the
		// adapter is built right away with the preselected map.
		if (CollectionUtils.isEmpty(application.industries)) {
			addTask(new IndustryLoadTask(this));

		} else {
			// Built after the preselection above, so the adapter sees the preselected entries from
			// the start.
			adapter = new IndustryAdapter(application, this, application.industries,
					selectedIndustries);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.companyindustry_ibtn_back:
			finishActivity();
			break;

		case R.id.companyindustry_layout_top:
			if (containerLayout.isShown()) {
				containerLayout.setVisibility(View.GONE);
				arrowView.setImageResource(R.drawable.condition_down_arrow);
			} else {
				// An empty selection never opens the strip, since there would be no tags in it.
				if (!MapUtils.isEmpty(selectedIndustries)) {
					containerLayout.setVisibility(View.VISIBLE);
					arrowView.setImageResource(R.drawable.condition_up_arrow);
				}
			}

			break;

		case R.id.companyindustry_btn_save:

			// Arrays are filled in HashMap iteration order, which is unspecified, but ids[i] and
			// names[i] always come from the same entry; an empty selection returns two empty
			// arrays.
			String[] ids = new String[selectedIndustries.size()];
			String[] names = new String[selectedIndustries.size()];
			if (selectedIndustries.size() > 0) {
				int i = 0;
				for (Map.Entry<String, Industry> entry : selectedIndustries
						.entrySet()) {
					ids[i] = entry.getKey();
					names[i] = entry.getValue().getName();
					i++;
				}
			}

			Intent intent = new Intent();
			// These extras are String arrays, read with getStringArrayExtra under request code 1
			// by CompanyManagerActivity, while the incoming extras are plain strings.
			intent.putExtra("id", ids);
			intent.putExtra("name", names);
			setResult(RESULT_OK, intent);
			finishActivity();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyindustry);
		// Views must be found before listeners are set and before initListener adds tags to
		// containerLayout.
		initView();
		initData();
		initListener();
	}
}
