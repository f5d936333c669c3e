/*
 * Lets the user pick departments from a list while keeping a working copy of the selection in a
 * local map. The map is seeded from application.selectedDepartments and written back only when
 * save is pressed. Each selected department also appears as a clickable chip in a collapsible
 * container at the top. Clicking a chip removes it from the map, deletes the chip through
 * updateDepartmentView and refreshes the list. The adapter receives the same map, so the list and
 * the chips read one shared state. onCreate finds the views, then sets listeners in initData, then
 * loads data in initListener, because the data step writes into the views found first.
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
import com.elsavo.android.adapter.DepartmentAdapter;
import com.elsavo.android.entity.BookDepartment;
import com.elsavo.android.util.MapUtils;
import com.elsavo.android.util.CollectionUtils;
import com.dalvotor.cheif.activity.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 部委选择页面
 * 
 */
public class DepartmentActivity extends BaseActivity implements View.OnClickListener {

	/** 返回 */
	private ImageButton backButton;

	/** 顶部布局，显示已选部委数量、已选部委容器 */
	private LinearLayout topLayout;

	/** 已选部委数量 */
	TextView countText;

	/** 指示箭头 */
	ImageView arrowImage;

	/** 已选部委容器 */
	LinearLayout containerLayout;

	/** 部委显示ListView */
	ListView listView;

	/** 保存 */
	private Button saveButton;
	
	/** 部委列表布局适配器 */
	DepartmentAdapter adapter;

	/** 已选部委 */
	Map selectedDepartments = new HashMap();

	/**
	 * 创建部委视图
	 * 
	 * @param department
	 *            已选部委
	 * @return 部委视图(TextView)
	 */
	private TextView createDepartmentView(BookDepartment department) {
		// Builds one chip. The department object is stored as the view's tag, so the click handler
		// and updateDepartmentView find a chip by the tag's id rather than by its text.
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
				BookDepartment department = (BookDepartment) view.getTag();
				// The map is keyed by department id, so removing by id drops the entry whichever
				// instance it holds.
				selectedDepartments.remove(department.getId());
				updateDepartmentView(department, false);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		return textView;
	}

	/**
	 * 更新已选部委视图
	 * @param department
	 *            被选或取消的部委
	 * @param isSelection
	 *            是否被选
	 */
	public final void updateDepartmentView(BookDepartment department, boolean isSelection) {
		// New selections are inserted at index 0, so the newest chip shows first. Chips built in
		// initListener are appended in map iteration order instead.
		if (isSelection) {
			TextView textView = createDepartmentView(department);
			containerLayout.addView(textView, 0);
		} else {
			for (int i = 0; i < containerLayout.getChildCount(); i++) {
				TextView textView = (TextView) containerLayout.getChildAt(i);
				if (((BookDepartment) textView.getTag()).getId() == department.getId()) {
					containerLayout.removeViewAt(i);
				}
			}
		}
		
		// Callers change selectedDepartments before calling this, so an empty map here means the
		// last chip is gone. The open container is then collapsed and the arrow reset, so the top
		// bar is not left open over nothing.
		if (MapUtils.isEmpty(selectedDepartments) && containerLayout.isShown()) {
			containerLayout.setVisibility(View.GONE);
			arrowImage.setImageResource(R.drawable.condition_down_arrow);
		}

		// The count always comes from the map size, not from the number of chips; three selections
		// show "3".
		countText.setText(selectedDepartments.size() + "");
		
	}
	
	/**
	 * 初始化布局控件
	 */
	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.department_ibtn_back);
		topLayout = (LinearLayout) findViewById(R.id.department_layout_top);
		countText = (TextView) findViewById(R.id.department_tv_count);
		arrowImage = (ImageView) findViewById(R.id.department_iv_arrow);
		containerLayout = (LinearLayout) findViewById(R.id.department_layout_container);
		listView = (ListView) findViewById(R.id.department_lv_display);
		saveButton = (Button) findViewById(R.id.department_btn_save);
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
		// Copies entries into the local map instead of sharing it, so leaving without saving
		// leaves application.selectedDepartments as it was.
		selectedDepartments.putAll(application.selectedDepartments);
		// With no cached department list, the adapter is left unset until DepartmentListTask fills
		// it. Until then a chip click skips the list refresh.
		if (CollectionUtils.isEmpty(application.departmentList)) {
			addTask(new DepartmentListTask(this));
		} else {
			adapter = new DepartmentAdapter(application, this,
					application.departmentList, selectedDepartments);
			listView.setAdapter(adapter);
		}
		Iterator entries = selectedDepartments.entrySet().iterator();
		if (entries.hasNext()) {
			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				BookDepartment department = (BookDepartment) entry.getValue();
				TextView textView = createDepartmentView(department);
				containerLayout.addView(textView);
			}
		}
		countText.setText(selectedDepartments.size() + "");
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.department_ibtn_back:
			finishActivity();
			break;
		case R.id.department_layout_top:
			// An open container always closes, but a closed one opens only when at least one
			// department is selected.
			if (containerLayout.isShown()) {
				containerLayout.setVisibility(View.GONE);
				arrowImage.setImageResource(R.drawable.condition_down_arrow);
			} else {
				if (!MapUtils.isEmpty(selectedDepartments)) {
					containerLayout.setVisibility(View.VISIBLE);
					arrowImage.setImageResource(R.drawable.condition_up_arrow);
				}
			}
			break;
		case R.id.department_btn_save:
				// Clearing before putAll replaces the shared selection as a whole, so departments
				// removed here are dropped there too. RESULT_OK makes EditBookActivity rebuild its
				// department text for request code 1.
				application.selectedDepartments.clear();
				application.selectedDepartments.putAll(selectedDepartments);
				setResult(RESULT_OK);
				finishActivity();
			break;
		}
	}
	
	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department);
		initView();
		initData();
		initListener();
	}
}
