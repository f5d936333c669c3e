/*
 * Lets the user pick industries to filter the choice list. The comma-separated "ids" extra is
 * parsed into the keys of selected, with placeholder values, and that map is shared with
 * ChoiceFilterAdapter. Cached choiceIndustries are shown right away; if the cache is empty, an
 * IndustryLoadTask is queued instead. Done joins the keys back into an "ids" result, and the
 * header row returns null to mean all industries.
 */
package com.elsavo.android.activity.choice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.ChoiceFilterAdapter;
import com.elsavo.android.entity.ChoiceIndustry;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.MapUtils;
import com.elsavo.android.util.StringUtils;
import com.elsavo.android.view.PinnedHeaderListView;
import com.dalvotor.cheif.activity.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 入选政策筛选活动
 * 
 * @category 入选政策页面的筛选界面
 */
public class ChoiceFilterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 返回按钮
	 */
	private ImageButton backButton;
	/**
	 * 完成按钮
	 */
	private Button doneButton;
	/**
	 * 显示列表
	 */
	PinnedHeaderListView listView;
	/**
	 * 适配器
	 */
	ChoiceFilterAdapter adapter;
	/**
	 * 列表头部视图
	 */
	View headerView;
	/**
	 * 列表头部点击区域
	 */
	private LinearLayout headerLayout;
	/**
	 * 需要高亮的产业
	 */
	Map selected = new HashMap();
	
	/**
	 * 已经选中的产业Id字符串，以","分割
	 */
	private String selectedIds;
	
	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.choicefilter_ibtn_back);
		doneButton = (Button) findViewById(R.id.choicefilter_btn_done);
		listView = (PinnedHeaderListView) findViewById(R.id.choicefilter_phlv_display);
		headerView = layoutInflater.inflate(R.layout.include_choicefilter_listitem_head, null);
		headerLayout = (LinearLayout) headerView.findViewById(R.id.choicefilter_listitem_head_layout_root);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		headerLayout.setOnClickListener(this);
	}

	@Override
	protected final void initListener() {
		selectedIds = getIntent().getStringExtra("ids");
		if(!StringUtils.isEmpty(selectedIds)) {
			// 有id
			String[] ids = selectedIds.split(",");
			for(int i = 0; i < ids.length; i++) {
				// Only the keys matter here, so a repeated id collapses to one entry. A piece that
				// is not an integer, such as the empty middle of "3,,5", makes parseInt throw
				// NumberFormatException.
				selected.put(Integer.parseInt(ids[i]), new ChoiceIndustry());
			}
		}
		
		// 查看缓存中是否有数据
		if(CollectionUtils.isEmpty(application.choiceIndustries)) {
			// In this branch the header and adapter are not set up in this method.
			addTask(new IndustryLoadTask(this, (byte) 0));
		} else {
			// The header is added before setAdapter, and the adapter gets the same selected map,
			// so its changes to selected are what Done returns.
			listView.addHeaderView(headerView);
			adapter = new ChoiceFilterAdapter(ChoiceFilterActivity.this, application.choiceIndustries, selected);
			listView.setAdapter(adapter);
			// The pinned header is inflated with listView as its parent for layout parameters, but
			// it is not attached to it.
			listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.include_choicefilter_list_header, listView, false));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.choicefilter_ibtn_back:
			// 返回
			finishActivity();
			break;
		case R.id.choicefilter_listitem_head_layout_root:
			// 选择全部
			Intent intent = new Intent();
			// A null extra tells ChoiceActivity to load with no id filter.
			selectedIds = null;
			intent.putExtra("ids", selectedIds);
			setResult(RESULT_OK, intent);
			finishActivity();
			break;
		case R.id.choicefilter_btn_done:
			// 完成
			intent = new Intent();
			selectedIds = null;
			if(!MapUtils.isEmpty(selected)) {
				// Each key is written with a leading comma, and the first one is then removed. For
				// example, keys 3 and 5 give ",3,5" and then "3,5". Order follows HashMap
				// iteration, not the order of selection; an empty map returns null.
				StringBuffer idsStr = new StringBuffer();
				for(Integer id : (Set<Integer>) selected.keySet()) {
					idsStr.append(",").append(id.intValue());
				}
				idsStr.deleteCharAt(0);
				selectedIds = idsStr.toString();
			}
			intent.putExtra("ids", selectedIds);
			setResult(RESULT_OK, intent);
			finishActivity();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 初始化页面控件
		setContentView(R.layout.activity_choicefilter);
		initView();
		initData();
		initListener();
	}
}
