/*
 * Base for list adapters that share a database handle and an overDataChanged gate, which every
 * refresh closes and reopens 500 ms later.
 */
package com.dalvotor.cheif.adapter;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.dalvotor.cheif.utils.ChiefPolicyDB;

public abstract class GovAdapter extends BaseAdapter {
	protected ChiefPolicyDB db;
	public boolean overDataChanged;
	private DataSetObserver dataSetObserver;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			overDataChanged = true;
		}
	};

	@Override
	public void notifyDataSetChanged() {
		overDataChanged = false;
		// Registered once; each later refresh posts the delayed reopening message through it.
		if (dataSetObserver == null) {
			dataSetObserver = new DataSetObserver() {
				public void onChanged() {
					handler.sendEmptyMessageDelayed(0, 500);
				}
			};
			registerDataSetObserver(dataSetObserver);
		}
		super.notifyDataSetChanged();
	}
}
