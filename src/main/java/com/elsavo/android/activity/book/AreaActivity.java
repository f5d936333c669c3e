/*
 * Runs a two-stage picker for the city in application.selectedCity: first its areas, then, after
 * save, the departments of the chosen area. Area lists come from application.levelMap and
 * department lists from application.keywordMap when cached; otherwise a loader task is queued.
 * Picked departments live in selectedDepartments and are shown as tappable chips in
 * containerLayout, with countView showing the map's size. isAreaStage decides whether back and
 * save move between stages or leave, and the application fields change only on a department-stage
 * save, or on a save with no area, which clears them.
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
import com.elsavo.android.adapter.AreaAdapter;
import com.elsavo.android.adapter.DepartmentAdapter2;
import com.elsavo.android.entity.BookArea;
import com.elsavo.android.entity.BookAreaDepartment;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.MapUtils;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AreaActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView titleView;
	private LinearLayout topLayout;
	TextView countView;
	ImageView arrowView;
	LinearLayout containerLayout;
	ListView displayList;
	private Button saveButton;

	/**
	 * Id of application.selectedCity, the key for the cached area list in levelMap; it is -1 only
	 * until initData runs.
	 */
	int areaId = -1;
	private String areaName;
	List departmentList = new ArrayList();
	AreaAdapter areaAdapter;
	DepartmentAdapter2 departmentAdapter;
	List areaList = new ArrayList();
	/**
	 * Always a copy of application.selectedArea, so list taps change nothing global until the save
	 * button commits it back.
	 */
	BookArea selectedArea = new BookArea();
	/**
	 * Maps an area id to the department map picked under it. initData seeds it from the earlier
	 * choice and goBack stores the current map, while opening an area with no entry clears it, so
	 * only one area's picks are remembered.
	 */
	private Map savedSelections = new HashMap();

	/**
	 * Values are the chosen BookAreaDepartment objects. The field is reassigned rather than
	 * cleared when leaving or switching area, so a map already stored in savedSelections is not
	 * emptied through it.
	 */
	Map selectedDepartments = new HashMap();

	/**
	 * True while the list shows areas; false in the department stage, where back returns to the
	 * areas and save commits.
	 */
	private boolean isAreaStage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		initView();
		initListener();
		initData();
	}

	/**
	 * Syncs the chip row after one department was toggled. A selection adds a chip at the front; a
	 * deselection removes chips whose tagged department has the same id. The count and the
	 * collapse check read selectedDepartments, so the caller must update that map first. Emptying
	 * it hides an open chip row and resets the arrow.
	 */
	public final void setDepartmentSelected(BookAreaDepartment department,
			boolean selected) {
		if (selected) {
			TextView presentView = createDepartmentView(department);
			containerLayout.addView(presentView, 0);
		} else {
			for (int i = 0; i < containerLayout.getChildCount(); i++) {
				TextView selectedChild = (TextView) containerLayout
						.getChildAt(i);
				BookAreaDepartment tempDepartment = (BookAreaDepartment) selectedChild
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
	 * The tag holds the department so setDepartmentSelected can match chips by id.
	 */
	private TextView createDepartmentView(BookAreaDepartment department) {
		TextView textView = new TextView(this);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(textParams);
		textView.setBackgroundResource(R.drawable.muti_data_selected_item_bg);
		textView.setTag(department);
		textView.setText(department.getName());
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setOnClickListener(new DepartmentClickListener(this));

		return textView;
	}

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.area_ibtn_back);
		titleView = (TextView) findViewById(R.id.area_tv_title);
		topLayout = (LinearLayout) findViewById(R.id.area_layout_top);
		countView = (TextView) findViewById(R.id.area_tv_count);
		arrowView = (ImageView) findViewById(R.id.area_iv_arrow);
		containerLayout = (LinearLayout) findViewById(R.id.area_layout_container);
		displayList = (ListView) findViewById(R.id.area_lv_display);
		saveButton = (Button) findViewById(R.id.area_btn_save);
	}

	@Override
	protected final void initListener() {
		backButton.setOnClickListener(this);
		topLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		areaId = application.selectedCity.getId();
		areaName = application.selectedCity.getName();
		titleView.setText("选择区县(" + areaName + ")");

		selectedArea.copy(application.selectedArea);
		// 保存老的东西
		if (selectedArea.getId() != -1) {
			selectedDepartments.putAll(application.selectedAreaDepartments);
			savedSelections.put(selectedArea.getId(), selectedDepartments);
		}

		// The cached list is used when present; if it is missing or empty, no adapter is set here
		// and a loader task is queued instead.
		if (application.levelMap.containsKey(areaId)) {
			areaList.addAll((Collection) application.levelMap.get(areaId));
		}

		if (!CollectionUtils.isEmpty(areaList)) {
			areaAdapter = new AreaAdapter(application, this, areaList,
					selectedArea);
			displayList.setAdapter(areaAdapter);
		} else {
			addTask(new AreaListLoader(this, (byte) 0));
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		if (isAreaStage) {
			finishActivity();
		} else {
			isAreaStage = true;
			// Keeps this area's picks, then swaps in new list and map objects so the next
			// department stage starts empty instead of reusing the old adapter's data.
			savedSelections.put(selectedArea.getId(), selectedDepartments);

			departmentList = new ArrayList();
			selectedDepartments = new HashMap();

			titleView.setText("选择区县(" + areaName + ")");
			topLayout.setVisibility(View.GONE);
			countView.setText("0");
			arrowView.setImageResource(R.drawable.condition_down_arrow);
			containerLayout.removeAllViews();
			containerLayout.setVisibility(View.GONE);
			displayList.setAdapter(areaAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.area_ibtn_back:
			goBack();
			break;
		case R.id.area_layout_top:
			if (containerLayout.isShown()) {
				containerLayout.setVisibility(View.GONE);
				arrowView.setImageResource(R.drawable.condition_down_arrow);
			} else {
				if (!MapUtils.isEmpty(selectedDepartments)) {
					containerLayout.setVisibility(View.VISIBLE);
					arrowView.setImageResource(R.drawable.condition_up_arrow);
				}
			}
			break;
		case R.id.area_btn_save:
			// 提交选中的数据
			if (isAreaStage) {
				// With an area chosen, the screen switches to its departments. With none (-1),
				// save clears the application's area and departments and closes with RESULT_OK.
				if (selectedArea.getId() != -1) {
					isAreaStage = false;
					titleView.setText("选择城市直属部门(" + selectedArea.getName() + ")");
					topLayout.setVisibility(View.VISIBLE);

					// Reopening the remembered area restores its picks; any other area starts
					// empty and drops the remembered one.
					if (savedSelections.containsKey(selectedArea.getId())) {
						selectedDepartments.putAll((Map) savedSelections
								.get(selectedArea.getId()));
					} else {
						selectedDepartments = new HashMap();
						savedSelections.clear();// 区县只保持一个
					}
					for (Iterator i = selectedDepartments.entrySet()
							.iterator(); i.hasNext();) {
						Map.Entry entry = (Map.Entry) i.next();
						TextView presentView = createDepartmentView((BookAreaDepartment) entry.getValue());
						containerLayout.addView(presentView);
					}

					countView.setText("" + selectedDepartments.size());
					// The adapter gets departmentList before the list is filled, so the cached
					// branch calls notifyDataSetChanged after adding.
					departmentAdapter = new DepartmentAdapter2(application, this, departmentList, selectedDepartments);
					displayList.setAdapter(departmentAdapter);

					if (application.keywordMap.containsKey(selectedArea.getId())) {
						departmentList.addAll((Collection) application.keywordMap.get(selectedArea.getId()));
						departmentAdapter.notifyDataSetChanged();
					} else {
						addTask(new AreaDepartmentLoader(this, selectedArea.getId()));
					}
				} else {
					application.selectedArea.clear();
					application.selectedAreaDepartments.clear();
					setResult(RESULT_OK);
					finishActivity();
				}
			} else {
				// Copies the area and replaces the application's department map as a whole, so
				// departments deselected here are removed.
				application.selectedArea.copy(selectedArea);
				application.selectedAreaDepartments.clear();
				application.selectedAreaDepartments.putAll(selectedDepartments);
				setResult(RESULT_OK);
				finishActivity();
			}
			break;
		}
	}

}
