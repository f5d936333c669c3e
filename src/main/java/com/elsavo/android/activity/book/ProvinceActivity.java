/*
 * A two-step picker shows first a province list and then, after save, the chosen province's own
 * departments. Both steps share one ListView, and the atTopLevel flag tells which step is active.
 * The chosen province and the map of its selected departments are working copies. They are written
 * to application.selectedProvince and selectedProvinceDepartments when save is pressed at the
 * second step, and cleared when save is pressed at the first step with no province. Chips in a
 * collapsible top container mirror the department map, and provinceDepartmentsCache keeps that map
 * while the user steps back to the province list.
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
import com.elsavo.android.adapter.ProvinceAdapter;
import com.elsavo.android.adapter.ProvinceDepartmentAdapter;
import com.elsavo.android.entity.BookProvince;
import com.elsavo.android.entity.BookProvinceDepartment;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.MapUtils;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 省份选择页面
 * 
 */
public class ProvinceActivity extends BaseActivity implements View.OnClickListener {

	/** 返回 */
	private ImageButton backButton;

	/** 页面标题 */
	private TextView titleText;

	/** 顶部布局，显示已选部委数量和已选部委容器 */
	private LinearLayout topLayout;

	/** 已选部委数量 */
	TextView countText;

	/** 指示箭头 */
	ImageView arrowImage;

	/** 已选部委容器 */
	LinearLayout containerLayout;

	/** 显示省份或省份直属部委ListView */
	ListView listView;

	/** 保存 */
	private Button saveButton;

	/** 省份列表布局适配器 */
	ProvinceAdapter provinceAdapter;

	/** 省份部委列表布局适配器 */
	ProvinceDepartmentAdapter departmentAdapter;

	/** 当前省份的直属部委列表 */
	List selectedDepartments = new ArrayList();

	/** 已选省份 */
	BookProvince province = new BookProvince();

	/** 省份的部委缓存 */
	private Map provinceDepartmentsCache = new HashMap();

	/** 已选省份直属部委 */
	Map departments = new HashMap();

	/** 是否在顶层 */
	private boolean atTopLevel = true;

	/**
	 * 创建部委视图
	 * 
	 * @param department
	 *            已选省份直属部委
	 * @return 部委视图(TextView)
	 */
	private TextView createDepartmentView(BookProvinceDepartment department) {
		// Same chip pattern as the department picker: the department object is kept as the tag,
		// and chips are matched by its id.
		TextView textView = new TextView(this);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setBackgroundResource(R.drawable.muti_data_selected_item_bg);
		textView.setTag(department);
		textView.setText(department.getName());
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				BookProvinceDepartment department = (BookProvinceDepartment) view
						.getTag();
				departments.remove(department.getId());
				updateDepartmentView(department, false);
				// Chips exist only at the second step, and the save handler sets departmentAdapter
				// there right after adding them.
				departmentAdapter.notifyDataSetChanged();
			}
		});
		return textView;
	}

	/**
	 * 更新已选部委视图
	 * 
	 * @param department
	 *            已选省份直属部委
	 * @param isSelection
	 *            是否被选
	 */
	public final void updateDepartmentView(BookProvinceDepartment department,
			boolean isSelection) {
		if (isSelection) {
			TextView textView = createDepartmentView(department);
			containerLayout.addView(textView, 0);
		} else {
			for (int i = 0; i < containerLayout.getChildCount(); i++) {
				TextView textView = (TextView) containerLayout.getChildAt(i);
				BookProvinceDepartment provinceDepartment = (BookProvinceDepartment) textView
						.getTag();
				if (provinceDepartment.getId() == department.getId()) {
					containerLayout.removeViewAt(i);
				}
			}
		}

		// An empty map after a removal collapses the open container and resets the arrow.
		if (MapUtils.isEmpty(departments) && containerLayout.isShown()) {
			containerLayout.setVisibility(View.GONE);
			arrowImage.setImageResource(R.drawable.condition_down_arrow);
		}
		countText.setText(departments.size() + "");
	}

	/**
	 * 处理返回
	 */
	private void handleBack() {
		// At the first step, back leaves without writing any shared state. At the second step it
		// returns to the province list.
		if (atTopLevel) {
			finishActivity();
		} else {
			atTopLevel = true;
			// The current map is parked in the cache under the province id, and new objects
			// replace both fields, so the later resets leave the cached map intact. The province
			// stays chosen, so pressing save again re-enters it with its departments.
			provinceDepartmentsCache.put(province.getId(), departments);
			selectedDepartments = new ArrayList();
			departments = new HashMap();
			titleText.setText("选择省份");
			topLayout.setVisibility(View.GONE);
			countText.setText("0");
			arrowImage.setImageResource(R.drawable.condition_down_arrow);
			containerLayout.removeAllViews();
			containerLayout.setVisibility(View.GONE);
			listView.setAdapter(provinceAdapter);
		}
	}

	/**
	 * 初始化布局控件
	 */
	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.province_ibtn_back);
		titleText = (TextView) findViewById(R.id.province_tv_title);
		topLayout = (LinearLayout) findViewById(R.id.province_layout_top);
		countText = (TextView) findViewById(R.id.province_tv_count);
		arrowImage = (ImageView) findViewById(R.id.province_iv_arrow);
		containerLayout = (LinearLayout) findViewById(R.id.province_layout_container);
		listView = (ListView) findViewById(R.id.province_lv_display);
		saveButton = (Button) findViewById(R.id.province_btn_save);
	}

	/**
	 * 设置单击监听器
	 */
	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		topLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected final void initListener() {
		// Seeds from the shared selection. An id of -1 means no province, and only a chosen
		// province gets its departments copied and cached.
		province.copy(application.selectedProvince);
		if (province.getId() != -1) {
			departments.putAll(application.selectedProvinceDepartments);
			provinceDepartmentsCache.put(province.getId(), departments);
		}
		if (CollectionUtils.isEmpty(application.provinceList)) {
			addTask(new ProvinceListTask(this));
		} else {
			provinceAdapter = new ProvinceAdapter(application, this,
					application.provinceList, province);
			listView.setAdapter(provinceAdapter);
		}
	}

	/**
	 * 后退事件
	 */
	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.province_ibtn_back:
			handleBack();
			break;
		case R.id.province_layout_top:
			if (containerLayout.isShown()) {
				containerLayout.setVisibility(View.GONE);
				arrowImage.setImageResource(R.drawable.condition_down_arrow);
			} else {
				if (!MapUtils.isEmpty(departments)) {
					containerLayout.setVisibility(View.VISIBLE);
					arrowImage.setImageResource(R.drawable.condition_up_arrow);
				}
			}
			break;
		case R.id.province_btn_save:
			if (atTopLevel) {
				// Saving at the first step moves on to the department step when a province is
				// chosen. With none (id -1), it clears the shared province selection and closes
				// with RESULT_OK.
				if (province.getId() != -1) {
					atTopLevel = false;
					titleText.setText("选择省份直属部委(" + province.getName() + ")");
					topLayout.setVisibility(View.VISIBLE);
					// A cached map for this province is merged into the current one. For any other
					// province, the map is replaced and the whole cache is emptied, so selections
					// kept for other provinces are dropped.
					if (provinceDepartmentsCache.containsKey(province.getId())) {
						departments.putAll((Map) provinceDepartmentsCache
								.get(province.getId()));
					} else {
						departments = new HashMap();
						provinceDepartmentsCache.clear();
					}
					Iterator entries = departments.entrySet().iterator();
					while (entries.hasNext()) {
						Map.Entry entry = (Map.Entry) entries.next();
						BookProvinceDepartment provinceDepartment = (BookProvinceDepartment) entry
								.getValue();
						TextView textView = createDepartmentView(provinceDepartment);
						containerLayout.addView(textView);
					}
					countText.setText(departments.size() + "");
					// The adapter receives the list before it is filled. It is filled here from
					// application.provinceDepartmentsCache when that holds the province; otherwise
					// ProvinceDepartmentListTask is queued with the province id.
					departmentAdapter = new ProvinceDepartmentAdapter(
							application, ProvinceActivity.this,
							selectedDepartments, departments);
					listView.setAdapter(departmentAdapter);
					if (application.provinceDepartmentsCache
							.containsKey(province.getId())) {
						selectedDepartments
								.addAll(application.provinceDepartmentsCache
										.get(province.getId()));
						departmentAdapter.notifyDataSetChanged();
					} else {
						addTask(new ProvinceDepartmentListTask(this, province.getId()));
					}
				} else {
					application.selectedProvince.clear();
					application.selectedProvinceDepartments.clear();
					setResult(RESULT_OK);
					finishActivity();
				}
			} else {
				// The second-step save copies the province and replaces the shared department map
				// as a whole. On RESULT_OK, EditBookActivity's province refresh then clears the
				// city and area.
				application.selectedProvince.copy(province);
				application.selectedProvinceDepartments.clear();
				application.selectedProvinceDepartments.putAll(departments);
				setResult(RESULT_OK);
				finishActivity();
			}
			break;
		}
	}

	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province);
		initView();
		initData();
		initListener();
	}
}
