/*
 * Fills application.companyList with five fixed categories when it is empty, with id 0 as the
 * unrestricted entry. It then makes sure at least one category is selected before the list is
 * shown. The adapter works on a local copy of the selection, which save writes back with
 * RESULT_OK.
 */
package com.elsavo.android.activity.book;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.CategoryAdapter;
import com.elsavo.android.entity.BookCategory;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.MapUtils;
import com.dalvotor.cheif.activity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the user pick categories. The choice is held in a local map and copied into
 * application.selectedCategories only on save, so back discards it.
 */
public class CategoryActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton;
	private ListView categoryList;
	private Button saveButton;

	private CategoryAdapter categoryAdapter;
	public Map selectedCategories = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		initView();
		initListener();
		initData();
	}

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.category_ibtn_back);
		categoryList = (ListView) findViewById(R.id.category_lv_display);
		saveButton = (Button) findViewById(R.id.category_btn_save);
	}

	@Override
	protected final void initListener() {
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		// Seeding runs only on an empty list, so a list that is already filled is kept as is.
		if (CollectionUtils.isEmpty(application.companyList)) {
			application.companyList.add(new BookCategory(0, "不限"));
			application.companyList.add(new BookCategory(1, "1-项目资金类"));
			application.companyList.add(new BookCategory(2, "2-政策公文类"));
			application.companyList.add(new BookCategory(3, "3-工作动态类"));
			application.companyList.add(new BookCategory(4, "4-招标采购类"));
		}
		// An empty selection falls back to the list's first entry (id 0 when seeded here), so the
		// screen opens with at least one entry ticked.
		if (MapUtils.isEmpty(application.selectedCategories)) {
			BookCategory category = (BookCategory) application.companyList
					.get(0);
			application.selectedCategories.put(category.getId(), category);
		}
		// The adapter receives this local map, not the application's.
		selectedCategories.putAll(application.selectedCategories);
		categoryAdapter = new CategoryAdapter(application, this,
				application.companyList, selectedCategories);
		categoryList.setAdapter(categoryAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_ibtn_back:
			// Finishing without setResult leaves the caller with Android's default
			// RESULT_CANCELED.
			finishActivity();
			break;
		case R.id.category_btn_save:
			// The application map is replaced wholesale, so categories unselected here are removed.
			application.selectedCategories.clear();
			application.selectedCategories.putAll(selectedCategories);
			setResult(RESULT_OK);
			finishActivity();
			break;
		}
	}

}
