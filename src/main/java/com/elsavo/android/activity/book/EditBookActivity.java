/*
 * Edits one subscription record, taken from application.levelBooks at the intent's "position"
 * extra. It loads the record's categories and its department, province, city and area selections
 * into shared maps on the application object, shows them as text, and sends the result through
 * EditBookTask. Each field opens a picker activity with a request code from 0 to 4. Those pickers
 * write into the same shared state, and on RESULT_OK onActivityResult rebuilds only the matching
 * text. Province, city and area form a chain: refreshing one level clears the text and shared
 * state of every level below it, and the city and area pickers open only when the level above has
 * an id other than -1.
 */
package com.elsavo.android.activity.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.entity.BookAreaDepartment;
import com.elsavo.android.entity.BookCategory;
import com.elsavo.android.entity.BookCityDepartment;
import com.elsavo.android.entity.BookDepartment;
import com.elsavo.android.entity.BookProvinceDepartment;
import com.elsavo.android.entity.LevelBook;
import com.elsavo.android.util.MapUtils;
import com.elsavo.android.view.MarqueeTextView;
import com.dalvotor.cheif.activity.R;

import java.util.Iterator;
import java.util.Map;

/**
 * Keeps no selections of its own beyond the edited record. Every choice lives on the application
 * object so that the picker activities can read and change it.
 */
public class EditBookActivity extends BaseActivity implements View.OnClickListener {

	/** 返回 */
	private ImageButton backButton;

	/** 分类布局 */
	private LinearLayout categoryLayout;

	/** 分类文本 */
	private TextView categoryText;

	/** 部委布局 */
	private LinearLayout departmentLayout;

	/** 部委文本 */
	private MarqueeTextView departmentText;

	/** 所在省份布局 */
	private LinearLayout provinceLayout;

	/** 所在省份文本 */
	private TextView provinceText;

	/** 所在省份下属部委文本 */
	private MarqueeTextView provinceSubordinateText;

	/** 所在城市布局 */
	private LinearLayout cityLayout;

	/** 所在城市文本 */
	private TextView cityText;

	/** 所在城市下属部门文本 */
	private MarqueeTextView citySubordinateText;

	/** 所在县区布局 */
	private LinearLayout areaLayout;

	/** 所在县区文本 */
	private TextView areaText;

	/** 所在县区下属部门文本 */
	private MarqueeTextView areaSubordinateText;

	/** 保存 */
	private Button saveButton;

	/** 清空选择 */
	private Button clearButton;

	/** 选择的等级图书位置 */
	private int selectedPosition;
	/**
	 * Looked up once in initListener and only read, to seed the shared selections.
	 */
	LevelBook levelBook;

	/** 提交修改等级图书信息 */
	private void submit() {
		// At least one of the four department levels must hold a selection; the category selection
		// may be empty.
		if (MapUtils.isEmpty(application.selectedDepartments)
				&& MapUtils.isEmpty(application.selectedProvinceDepartments)
				&& MapUtils.isEmpty(application.selectedCityDepartments)
				&& MapUtils.isEmpty(application.selectedAreaDepartments)) {
			Toast.makeText(this, "各级订阅部门不能都为空", Toast.LENGTH_SHORT).show();
		} else {
			StringBuffer categoryIds = new StringBuffer();
			// An empty category map is sent as "0", the same code initListener reads as no limit.
			// Otherwise ids are joined with commas in map iteration order and the trailing comma
			// is removed, so categories 1 and 3 give "1,3".
			if (MapUtils.isEmpty(application.selectedCategories)) {
				categoryIds.append("0");
			} else {
				Iterator entries = application.selectedCategories.entrySet()
						.iterator();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry) entries.next();
					BookCategory category = (BookCategory) entry.getValue();
					categoryIds.append(category.getId()).append(",");
				}
				categoryIds.deleteCharAt(categoryIds.length() - 1);
			}
			System.out.println("类型拼接之后的id:" + categoryIds);
			// Ids from all four department levels go into a single list, each followed by a comma.
			// For example, department 5 and province department 12 give "5,12,".
			StringBuffer departmentIds = new StringBuffer();
			if (!MapUtils.isEmpty(application.selectedDepartments)) {
				Iterator entries = application.selectedDepartments.entrySet()
						.iterator();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry) entries.next();
					BookDepartment department = (BookDepartment) entry
							.getValue();
					departmentIds.append(department.getId()).append(",");
				}
				System.out.println("部委拼接之后的id:" + departmentIds);
			}
			if (!MapUtils.isEmpty(application.selectedProvinceDepartments)) {
				Iterator entries = application.selectedProvinceDepartments
						.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry) entries.next();
					BookProvinceDepartment department = (BookProvinceDepartment) entry
							.getValue();
					departmentIds.append(department.getId()).append(",");
				}
				System.out.println("省份拼接之后的id:" + departmentIds);
			}
			if (!MapUtils.isEmpty(application.selectedCityDepartments)) {
				Iterator entries = application.selectedCityDepartments
						.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry) entries.next();
					BookCityDepartment department = (BookCityDepartment) entry
							.getValue();
					departmentIds.append(department.getId()).append(",");
				}
				System.out.println("城市拼接之后的id:" + departmentIds);
			}
			if (!MapUtils.isEmpty(application.selectedAreaDepartments)) {
				Iterator entries = application.selectedAreaDepartments
						.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry entry = (Map.Entry) entries.next();
					BookAreaDepartment department = (BookAreaDepartment) entry
							.getValue();
					departmentIds.append(department.getId()).append(",");
				}
				System.out.println("区县拼接之后的id:" + departmentIds);
			}
			// Cutting at the last comma strips the final separator, so "5,12," becomes "5,12". The
			// check above ensures at least one id was appended, so a comma is always present here.
			String submitIds = departmentIds.substring(0,
					departmentIds.lastIndexOf(","));
			System.out.println("应传递的id:" + submitIds);
			addTask(new EditBookTask(this, categoryIds.toString(), submitIds));
		}
	}

	/** 清空选择 */
	final void clearSelection() {
		// Only the displayed text is reset here; clearCaches drops the selections themselves. The
		// category field shows the same no-limit hint that refreshCategoryText uses for id 0.
		categoryText.setText(null);
		categoryText.setHint("不限");
		departmentText.setText(null);
		provinceText.setText(null);
		provinceSubordinateText.setText(null);
		cityText.setText(null);
		citySubordinateText.setText(null);
		areaText.setText(null);
		areaSubordinateText.setText(null);
		application.clearCaches();
	}

	/** 更新分类显示文本 */
	private void refreshCategoryText() {
		StringBuffer stringBuffer = new StringBuffer();
		Iterator entries = application.selectedCategories.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			BookCategory category = (BookCategory) entry.getValue();
			// A category with id 0 means no limit and overrides the others. The text is cleared,
			// the hint shown, and the method returns without joining any names.
			if (category.getId() == 0) {
				categoryText.setText(null);
				categoryText.setHint("不限");
				return;
			} else {
				stringBuffer.append(category.getName()).append("+");
			}
		}
		// Each name was followed by "+", so the last character is dropped and "A+B+" becomes
		// "A+B". An empty map leaves the buffer empty and the field blank.
		if (stringBuffer.length() > 0) {
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		categoryText.setText(stringBuffer);
	}

	/** 更新订阅部委显示文本 */
	private void refreshDepartmentText() {
		StringBuffer stringBuffer = new StringBuffer();
		Iterator entries = application.selectedDepartments.entrySet()
				.iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			BookDepartment department = (BookDepartment) entry.getValue();
			stringBuffer.append(department.getName()).append("+");
		}
		if (stringBuffer.length() > 0) {
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		departmentText.setText(stringBuffer);
	}

	/** 更新省份显示文本 */
	private void refreshProvinceText() {
		provinceText.setText(application.selectedProvince.getName());
		StringBuffer stringBuffer = new StringBuffer();
		Iterator entries = application.selectedProvinceDepartments.entrySet()
				.iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			BookProvinceDepartment department = (BookProvinceDepartment) entry
					.getValue();
			stringBuffer.append(department.getName()).append("+");
		}
		if (stringBuffer.length() > 0) {
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		provinceSubordinateText.setText(stringBuffer);
		// A changed province makes the lower levels stale, so the city and area text and their
		// shared selections are cleared here.
		cityText.setText(null);
		citySubordinateText.setText(null);
		areaText.setText(null);
		areaSubordinateText.setText(null);
		application.selectedCity.clear();
		application.selectedCityDepartments.clear();
		application.selectedArea.clear();
		application.selectedAreaDepartments.clear();
	}

	/** 更新城市显示文本 */
	private void refreshCityText() {
		cityText.setText(application.selectedCity.getName());
		StringBuffer stringBuffer = new StringBuffer();
		Iterator entries = application.selectedCityDepartments.entrySet()
				.iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			BookCityDepartment department = (BookCityDepartment) entry
					.getValue();
			stringBuffer.append(department.getName()).append("+");
		}
		if (stringBuffer.length() > 0) {
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		citySubordinateText.setText(stringBuffer);
		// A changed city makes the area stale, so the area text and shared selection are cleared;
		// the province is left untouched.
		areaText.setText(null);
		areaSubordinateText.setText(null);
		application.selectedArea.clear();
		application.selectedAreaDepartments.clear();
	}

	/** 更新区域显示文本 */
	private void refreshAreaText() {
		// The area is the lowest level, so unlike the other refresh methods nothing below it is
		// cleared.
		areaText.setText(application.selectedArea.getName());
		StringBuffer stringBuffer = new StringBuffer();
		Iterator entries = application.selectedAreaDepartments.entrySet()
				.iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			BookAreaDepartment department = (BookAreaDepartment) entry
					.getValue();
			stringBuffer.append(department.getName()).append("+");
		}
		if (stringBuffer.length() > 0) {
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		areaSubordinateText.setText(stringBuffer);
	}

	/**
	 * 初始化布局控件
	 */
	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.editbook_ibtn_back);
		categoryLayout = (LinearLayout) findViewById(R.id.editbook_layout_category);
		categoryText = (TextView) findViewById(R.id.editbook_tv_category_name);
		departmentLayout = (LinearLayout) findViewById(R.id.editbook_layout_department);
		departmentText = (MarqueeTextView) findViewById(R.id.editbook_mtv_department_name);
		provinceLayout = (LinearLayout) findViewById(R.id.editbook_layout_province);
		provinceText = (TextView) findViewById(R.id.editbook_tv_province_name);
		provinceSubordinateText = (MarqueeTextView) findViewById(R.id.editbook_mtv_province_subordinate_name);
		cityLayout = (LinearLayout) findViewById(R.id.editbook_layout_city);
		cityText = (TextView) findViewById(R.id.editbook_tv_city_name);
		citySubordinateText = (MarqueeTextView) findViewById(R.id.editbook_mtv_city_subordinate_name);
		areaLayout = (LinearLayout) findViewById(R.id.editbook_layout_area);
		areaText = (TextView) findViewById(R.id.editbook_tv_area_name);
		areaSubordinateText = (MarqueeTextView) findViewById(R.id.editbook_mtv_area_subordinate_name);
		saveButton = (Button) findViewById(R.id.editbook_btn_save);
		clearButton = (Button) findViewById(R.id.editbook_btn_clear);
	}

	/**
	 * 设置单击监听器
	 */
	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		categoryLayout.setOnClickListener(this);
		departmentLayout.setOnClickListener(this);
		provinceLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected final void initListener() {
		// Starts from empty shared state so that choices left from an earlier edit or picker
		// session do not mix into this record.
		application.clearCaches();
		// With no extra, position 0 is used and the first record is loaded.
		selectedPosition = getIntent().getIntExtra("position", 0);
		levelBook = application.levelBooks.get(selectedPosition);
		// A type of "0" means no limit. Otherwise the type is a comma list of 1 to 4, and
		// unrecognised values are ignored.
		if (levelBook.getType().equals("0")) {
			BookCategory category = new BookCategory(0, "不限");
			application.selectedCategories.put(0, category);
		} else {
			// For example, "2,4" fills keys 2 and 4 with their fixed labels. A repeated value such
			// as "1,1" overwrites the same key.
			String[] types = levelBook.getType().split(",");
			for (int i = 0; i < types.length; i++) {
				if (types[i].equals("1")) {
					BookCategory category = new BookCategory(1, "1-项目资金类");
					application.selectedCategories.put(1, category);
				}
				if (types[i].equals("2")) {
					BookCategory category = new BookCategory(2, "2-政策公文类");
					application.selectedCategories.put(2, category);
				}
				if (types[i].equals("3")) {
					BookCategory category = new BookCategory(3, "3-工作动态类");
					application.selectedCategories.put(3, category);
				}
				if (types[i].equals("4")) {
					BookCategory category = new BookCategory(4, "4-招标采购类");
					application.selectedCategories.put(4, category);
				}
			}
		}
		refreshCategoryText();
		
		for (int i = 0; i < levelBook.getDepartments().size(); i++) {
			BookDepartment department = levelBook.getDepartments().get(i);
			// Keyed by id, so departments that share an id collapse into one entry.
			application.selectedDepartments.put(department.getId(), department);
		}
		refreshDepartmentText();
		
		application.selectedProvince.copy(levelBook.getProvince());
		for (int i = 0; i < levelBook.getProvinces().size(); i++) {
			BookProvinceDepartment department = levelBook.getProvinces().get(i);
			application.selectedProvinceDepartments.put(department.getId(), department);
		}
		refreshProvinceText();
		
		// Each level is loaded and refreshed before the next one, because refreshProvinceText
		// clears city and area. Loading the city before that call would have it wiped.
		application.selectedCity.copy(levelBook.getCity());
		for (int i = 0; i < levelBook.getCities().size(); i++) {
			BookCityDepartment department = levelBook.getCities().get(i);
			application.selectedCityDepartments.put(department.getId(), department);
		}
		refreshCityText();
		
		// Loaded after refreshCityText for the same reason, since that call clears the area
		// selection.
		application.selectedArea.copy(levelBook.getArea());
		for (int i = 0; i < levelBook.getAreas().size(); i++) {
			BookAreaDepartment department = levelBook.getAreas().get(i);
			application.selectedAreaDepartments.put(department.getId(), department);
		}
		refreshAreaText();
	}

	/**
	 * 请求返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The codes match onClick: 0 category, 1 department, 2 province, 3 city, 4 area. A picker
		// closed without RESULT_OK leaves the text as it was.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				refreshCategoryText();
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				refreshDepartmentText();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				refreshProvinceText();
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				refreshCityText();
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				refreshAreaText();
			}
			break;
		}
	}

	/**
	 * 后退事件
	 */
	@Override
	public void onBackPressed() {
		// Back (the key or the on-screen button) discards all shared selections.
		application.clearCaches();
		finishActivity();
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// Routed through onBackPressed so that the on-screen button also clears the shared caches.
		case R.id.editbook_ibtn_back:
			onBackPressed();
			break;
		case R.id.editbook_layout_category:
			intent = new Intent(this, CategoryActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.editbook_layout_department:
			intent = new Intent(this, DepartmentActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.editbook_layout_province:
			intent = new Intent(this, ProvinceActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.editbook_layout_city:
			// An id of -1 marks no chosen province, the same value ProvinceActivity tests. The
			// city can only be picked within a chosen province.
			if (application.selectedProvince.getId() == -1) {
				Toast.makeText(this, "请选择省份", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(this, CityActivity.class);
				startActivityForResult(intent, 3);
			}
			break;
		case R.id.editbook_layout_area:
			// The area picker likewise needs a chosen city, marked by an id other than -1.
			if (application.selectedCity.getId() == -1) {
				Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(this, AreaActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.editbook_btn_save:
			// Validation and id joining happen in submit; the request itself runs as a queued
			// task.
			submit();
			break;
		case R.id.editbook_btn_clear:
			// The user stays on the screen after clearing and can choose again before saving.
			clearSelection();
			break;
		}
	}

	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editbook);
		initView();
		initData();
		initListener();
	}
}
