/*
 * Runs a two-stage picker under application.selectedProvince: its cities first, then, after save,
 * the departments of the chosen city. City lists come from application.cityPolicyMap and
 * department lists from application.areaMap when cached; otherwise a loader task is queued. Picked
 * departments are kept in selectedDepartments and shown as chips in containerLayout, with their
 * count in countView. isCityStage steers back and save, and the application's city fields change
 * only on a department-stage save, or on a save with no city, which clears them.
 */
package com.elsavo.android.activity.book;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.CityAdapter;
import com.elsavo.android.adapter.CityDepartmentAdapter;
import com.elsavo.android.entity.BookCity;
import com.elsavo.android.entity.BookCityDepartment;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.MapUtils;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CityActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView titleView;
	private LinearLayout topLayout;
	TextView countView;
	ImageView arrowView;
	LinearLayout containerLayout;
	ListView displayList;
	private Button saveButton;

	/**
	 * Id of application.selectedProvince, the key for this province's cached city list; it is -1
	 * only before initData.
	 */
	int cityId = -1;
	private String cityName;
	List departmentList = new ArrayList();
	CityAdapter cityAdapter;
	CityDepartmentAdapter cityDepartmentAdapter;
	List cityList = new ArrayList();
	/**
	 * Always a copy of application.selectedCity. It is committed back only when the department stage
	 * is saved.
	 */
	BookCity selectedCity = new BookCity();
	/**
	 * Keyed by city id and holds the department map picked for that city. Opening a city with no
	 * entry clears it, so only the latest city's picks are remembered and restored.
	 */
	private Map savedSelections = new HashMap();

	/**
	 * Holds the chosen BookCityDepartment values. Reassigning it instead of clearing it keeps any
	 * map stored in savedSelections intact.
	 */
	Map selectedDepartments = new HashMap();

	/**
	 * Stage flag: true shows the cities, false shows the chosen city's departments.
	 */
	private boolean isCityStage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		initView();
		initListener();
		initData();
	}

	/**
	 * Call this once per toggled department, after selectedDepartments was updated, because the
	 * count shown is that map's size, not the chip count. A selection is prepended as a chip; a
	 * deselection removes the chip tagged with the same department id. When the map becomes empty,
	 * an open chip row collapses.
	 */
	public final void setDepartmentSelected(BookCityDepartment department,
			boolean selected) {
		if (selected) {
			TextView presentView = createDepartmentView(department);
			containerLayout.addView(presentView, 0);
		} else {
			for (int i = 0; i < containerLayout.getChildCount(); i++) {
				TextView selectedChild = (TextView) containerLayout
						.getChildAt(i);
				BookCityDepartment tempDepartment = (BookCityDepartment) selectedChild
						.getTag();
				if (tempDepartment.getId() == department.getId()) {
					containerLayout.removeViewAt(i);
				}
			}
		}
		if (MapUtils.isEmpty(selectedDepartments)) {
			if (containerLayout.isShown()) {
				containerLayout.setVisibility(View.GONE);
				arrowView.setImageResource(R.drawable.condition_down_arrow);
			}
		}

		countView.setText("" + selectedDepartments.size());
	}

	/**
	 * The department set as the tag is what setDepartmentSelected compares ids against.
	 */
	private TextView createDepartmentView(BookCityDepartment department) {
		TextView textView = new TextView(this);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(textParams);
		textView.setBackgroundResource(R.drawable.muti_data_selected_item_bg);
		textView.setTag(department);
		textView.setText(department.getName());
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setOnClickListener(new CityDepartmentClickListener(this));

		return textView;
	}

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.city_ibtn_back);
		titleView = (TextView) findViewById(R.id.city_tv_title);
		topLayout = (LinearLayout) findViewById(R.id.city_layout_top);
		countView = (TextView) findViewById(R.id.city_tv_count);
		arrowView = (ImageView) findViewById(R.id.city_iv_arrow);
		containerLayout = (LinearLayout) findViewById(R.id.city_layout_container);
		displayList = (ListView) findViewById(R.id.city_lv_display);
		saveButton = (Button) findViewById(R.id.city_btn_save);
	}

	@Override
	protected final void initListener() {
		backButton.setOnClickListener(this);
		topLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		cityId = application.selectedProvince.getId();
		cityName = application.selectedProvince.getName();
		titleView.setText("选择城市(" + cityName + ")");

		selectedCity.copy(application.selectedCity);
		// 保存老的东西
		if (selectedCity.getId() != -1) {
			selectedDepartments.putAll(application.selectedCityDepartments);
			savedSelections.put(selectedCity.getId(), selectedDepartments);
		}

		if (application.cityPolicyMap.containsKey(cityId)) {
			cityList.addAll((Collection) application.cityPolicyMap.get(cityId));
		}

		// A cached, non-empty city list is shown directly; otherwise cityAdapter stays unset here
		// and CityListLoader is queued.
		if (!CollectionUtils.isEmpty(cityList)) {
			cityAdapter = new CityAdapter(application, this, cityList,
					selectedCity);
			displayList.setAdapter(cityAdapter);
		} else {
			addTask(new CityListLoader(this, (byte) 0));
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		if (isCityStage) {
			finishActivity();
		} else {
			isCityStage = true;
			// Remembers this city's picks, then installs new list and map objects so the next
			// department stage does not reuse the old ones held by the previous adapter.
			savedSelections.put(selectedCity.getId(), selectedDepartments);

			departmentList = new ArrayList();
			selectedDepartments = new HashMap();

			titleView.setText("选择城市(" + cityName + ")");
			topLayout.setVisibility(View.GONE);
			countView.setText("0");
			arrowView.setImageResource(R.drawable.condition_down_arrow);
			containerLayout.removeAllViews();
			containerLayout.setVisibility(View.GONE);
			displayList.setAdapter(cityAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_ibtn_back:
			goBack();
			break;
		case R.id.city_layout_top:
			if (containerLayout.isShown()) {
				containerLayout.setVisibility(View.GONE);
				arrowView.setImageResource(R.drawable.condition_down_arrow);
			} else {
				// The chip row opens only when there is at least one selection; closing it always
				// works.
				if (!MapUtils.isEmpty(selectedDepartments)) {
					containerLayout.setVisibility(View.VISIBLE);
					arrowView.setImageResource(R.drawable.condition_up_arrow);
				}
			}
			break;
		case R.id.city_btn_save:
			// 提交选中的数据
			if (isCityStage) {
				// Example: with selectedCity id -1, save clears application.selectedCity and its
				// departments and returns RESULT_OK, leaving no city chosen.
				if (selectedCity.getId() != -1) {
					isCityStage = false;
					titleView.setText("选择城市直属部门(" + selectedCity.getName() + ")");
					topLayout.setVisibility(View.VISIBLE);

					// For the same city as the remembered one, its picks come back; a different
					// city starts empty and forgets the old one.
					if (savedSelections.containsKey(selectedCity.getId())) {
						selectedDepartments.putAll((Map) savedSelections
								.get(selectedCity.getId()));
					} else {
						selectedDepartments = new HashMap();
						savedSelections.clear();// 城市只保持一个
					}
					for (Iterator i = selectedDepartments.entrySet()
							.iterator(); i.hasNext();) {
						Map.Entry entry = (Map.Entry) i.next();
						TextView presentView = createDepartmentView((BookCityDepartment) entry
								.getValue());
						containerLayout.addView(presentView);
					}

					countView.setText("" + selectedDepartments.size());
					// The adapter receives departmentList while it is still empty; the cached
					// branch fills that list and then calls notifyDataSetChanged.
					cityDepartmentAdapter = new CityDepartmentAdapter(
							application, this, departmentList,
							selectedDepartments);
					displayList.setAdapter(cityDepartmentAdapter);

					if (application.areaMap.containsKey(selectedCity.getId())) {
						departmentList
								.addAll((Collection) application.areaMap
										.get(selectedCity.getId()));
						cityDepartmentAdapter.notifyDataSetChanged();
					} else {
						addTask(new CityDepartmentLoader(this, selectedCity
								.getId()));
					}
				} else {
					application.selectedCity.clear();
					application.selectedCityDepartments.clear();
					setResult(RESULT_OK);
					finishActivity();
				}
			} else {
				// Copies the city and replaces the application's department map as a whole,
				// dropping anything deselected here.
				application.selectedCity.copy(selectedCity);
				application.selectedCityDepartments.clear();
				application.selectedCityDepartments.putAll(selectedDepartments);
				setResult(RESULT_OK);
				finishActivity();
			}
			break;
		}
	}

}
