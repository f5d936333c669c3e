/*
 * Lets the user pick a province, city and area and returns them as a three-level region. Provinces
 * are groups and cities are children in an ExpandableListView. Choosing a city records both it and
 * its province, then queues CityAreaLoadTask for that city. Choosing an area in the ListView
 * returns RESULT_OK with parallel "id" int and "name" String arrays in province, city, area order.
 * Back from the area list returns to the city list instead of closing.
 */
package com.elsavo.android.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.AreaAdapter2;
import com.elsavo.android.adapter.ProvinceAdapter2;
import com.elsavo.android.entity.BookArea;
import com.elsavo.android.entity.BookCity;
import com.elsavo.android.entity.BookProvince;
import com.dalvotor.cheif.activity.R;

public class CompanyRegionActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	private ImageButton backButton;
	/**
	 * 城市的列表
	 */
	ExpandableListView expandableListView;
	/**
	 * 区域的列表
	 */
	ListView listView;
	/**
	 * 城市展开列表的适配器
	 */
	ProvinceAdapter2 provinceAdapter;
	/**
	 * 区域列表的适配器
	 */
	AreaAdapter2 areaAdapter;

	/**
	 * 省或直辖市ID
	 */
	int provinceId;
	/**
	 * 省或直辖市名称
	 */
	String provinceName;
	/**
	 * 城市ID
	 */
	int cityId;
	/**
	 * 城市名称
	 */
	String cityName;
	/**
	 * 区域ID
	 */
	private int areaId;
	/**
	 * 区域名称
	 */
	private String areaName;

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.companyregion_ibtn_back);
		expandableListView = (ExpandableListView) findViewById(R.id.companyregion_elv_display);
		listView = (ListView) findViewById(R.id.companyregion_lv_display);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		expandableListView.setOnGroupClickListener(this);
		expandableListView.setOnChildClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected final void initListener() {
		expandableListView.setGroupIndicator(null);
		addTask(new ProvinceLoadTask(this));
	}

	@Override
	public void onBackPressed() {
		// Same two-step back as the back button in onClick.
		if (listView.isShown()) {
			expandableListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			finishActivity();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// 点击城市
		BookCity city = (BookCity) provinceAdapter.getChild(groupPosition,
				childPosition);
		cityId = city.getId();
		cityName = city.getName();
		// A child click does not go through the group click callback, so calling it here records
		// the clicked city's province; cityId and cityName are set first so they are in place when
		// CityAreaLoadTask is queued.
		onGroupClick(parent, v, groupPosition, id);
		addTask(new CityAreaLoadTask(this));
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.companyregion_ibtn_back:
			if (listView.isShown()) {
				expandableListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				finishActivity();
			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyregion);
		initView();
		initData();
		initListener();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// 点击省或直辖市
		BookProvince province = (BookProvince) provinceAdapter
				.getGroup(groupPosition);
		provinceId = province.getId();
		provinceName = province.getName();
		// Returning false leaves the default expand and collapse to the list.
		return false;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// provinceId and cityId keep the values from the last city click, which picked the city
		// whose areas are listed.
		BookArea area = areaAdapter.getArea(position);
		areaId = area.getId();
		areaName = area.getName();

		Intent intent = new Intent();
		// Order matters: CompanyManagerActivity joins ids with commas and names with dashes in
		// this order, so {1, 12, 305} becomes region path "1,12,305".
		intent.putExtra("id", new int[] { provinceId, cityId, areaId });
		intent.putExtra("name", new String[] { provinceName, cityName, areaName });
		setResult(RESULT_OK, intent);
		finishActivity();
	}

}
