/*
 * Lists the user's collected policies, which a CollectLoadTask queued through initListener in
 * onCreate loads. Ids whose collect state changed here, or in screens opened from here, are kept
 * in changedIds. Leaving by the back button or the back key returns them under changeCollect with
 * RESULT_OK, so the caller can toggle its own rows.
 */
package com.elsavo.android.activity.policy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.PolicyCollectAdapter;
import com.elsavo.android.entity.Policy;
import com.elsavo.android.util.CollectionUtils;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 政策收藏列表
 */
public class PolicyCollectActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ImageButton backButton;

	ListView listView;
	RelativeLayout noDataLayout;

	PolicyCollectAdapter adapter;
	public ArrayList policies = new ArrayList();

	/**
	 * Holds ids as strings and acts as a toggle set: an id that changes twice is removed again, so
	 * only net changes are returned. Example: removing policy 7 from the collection and adding it
	 * back leaves 7 out.
	 */
	List changedIds = new ArrayList();

	private void finishWithResult() {
		// With no net changes no result is set, so the caller sees RESULT_CANCELED and keeps its
		// rows as they are.
		if (CollectionUtils.isEmpty(changedIds)) {
			finishActivity();
		} else {
			final Intent data = new Intent();
			// Sent as an Object array, which PolicyActivity parses element by element.
			data.putExtra("changeCollect", changedIds.toArray());
			setResult(Activity.RESULT_OK, data);
			finishActivity();
		}

	}

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.policycollect_ibtn_back);

		listView = (ListView) findViewById(R.id.policycollect_lv_display);

		noDataLayout = (RelativeLayout) findViewById(R.id.policycollect_layout_nodata);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(PolicyCollectActivity.this);

		listView.setOnScrollListener(PolicyCollectActivity.this);

	}

	@Override
	protected final void initListener() {
		final CollectLoadTask loadTask = new CollectLoadTask(
				PolicyCollectActivity.this);
		addTask(loadTask);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// Same toggle as in PolicyActivity: each listed id flips the matching row's
				// collect flag.
				Object[] changedIds = (Object[]) data
						.getSerializableExtra("changeCollect");
				Policy p;
				for (int i = 0; i < policies.size(); i++) {
					p = (Policy) policies.get(i);
					for (int j = 0; j < changedIds.length; j++) {
						int id = Integer.parseInt(changedIds[j].toString());
						if (p.getId() == id) {
							p.setCollect(!p.isCollect());
						}
					}
				}
				adapter.notifyDataSetChanged();
				// Each returned id is then merged into this screen's own toggle set, so changes
				// made in nested screens are passed on when this screen closes.
				for (int i = 0; i < changedIds.length; i++) {
					String id = changedIds[i].toString();
					if (PolicyCollectActivity.this.changedIds.contains(id)) {
						PolicyCollectActivity.this.changedIds.remove(id);
					} else {
						PolicyCollectActivity.this.changedIds.add(id);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.policycollect_ibtn_back:
			finishWithResult();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policycollect);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		adapter.notifyScrollStateChanged();
	}
}
