/*
 * Lists the locally stored favorites newest first and rebuilds the list whenever a "Favorite"
 * broadcast arrives. Sync pages through the server's favorites 20 at a time, inserts those whose
 * id is not in the shown list, then rebuilds. Each rebuild first purges rows whose isfav is "1",
 * so that value marks a cancelled favorite awaiting removal; GovInfoListener sets it on a failed
 * add. Row actions go through a GovInfoListener bound to the newly built adapter.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvotor.cheif.adapter.FavGovInfoAdapter;
import com.dalvotor.cheif.models.GovInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：本地收藏表（ChiefPolicyDB），按收藏时间倒序；“同步”把服务器上的收藏补进本地
 */
public class FavoriteActivity extends Activity implements View.OnClickListener {
	/**
	 * 收藏或取消收藏后的广播（WebActivity发出）
	 */
	public static final String ACTION = "Favorite";
	private Context self;
	private ChiefPolicyDB db;
	private ListView listView;
	private FavGovInfoAdapter adapter;
	private List<GovInfo> list;
	MReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		self = this;
		db = ChiefPolicyDB.getInstance(self);
		listView = (ListView) findViewById(R.id.favorite_listView);
		findViewById(R.id.favorite_back).setOnClickListener(this);
		findViewById(R.id.favorite_synchronous).setOnClickListener(this);
		receiver = new MReceiver();
		// The receiver is registered for the whole activity life and released in onDestroy.
		// Changes made in WebActivity therefore refresh this list even while it is in the
		// background.
		registerReceiver(receiver, new IntentFilter(ACTION), RECEIVER_NOT_EXPORTED);
		showFavorites();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// showFavorites in onCreate always creates adapter, so it is non-null here.
		adapter.setListSelectItem();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 删掉已取消的收藏（isfav为"1"），重新列出其余的
	 */
	private void showFavorites() {
		// Purging before the query means rows marked "1" never appear after a refresh.
		db.deleteFavorite("isfav=?", new String[] { "1" });
		list = new ArrayList<GovInfo>();
		db.queryFavorite(null, "creater desc", list);
		// A new list, adapter and listener are built on every refresh, so the listener's positions
		// always index the list currently shown.
		GovInfoListener listener = new GovInfoListener(this, list);
		adapter = new FavGovInfoAdapter(self, list, listener);
		listener.setAdapter(adapter);
		listView.setAdapter(adapter);
		findViewById(R.id.favorite_no_data).setVisibility(
				list.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 监听收藏或取消收藏后的广播
	 */
	public class MReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showFavorites();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favorite_back:
			finish();
			break;
		case R.id.favorite_synchronous:
			new SynchronousTask().execute();
			break;
		default:
			break;
		}
	}

	private class SynchronousTask extends AsyncTask<Object, Integer, List<GovInfo>> {
		@Override
		protected List<GovInfo> doInBackground(Object... params) {
			List<GovInfo> favorites = new ArrayList<GovInfo>();
			List<GovInfo> result;
			int page = 1;
			// Fetching continues while a page comes back full. For example, 45 favorites give
			// pages of 20, 20 and 5, and the loop stops after page 3. An exact multiple such as 40
			// costs one more request, which returns fewer than 20.
			do {
				String strUrl = "http://203.0.113.10:88/policy/favorites?token="
						+ Tools.getPre(self, "SessionId") + "&imei="
						+ Tools.getPre(self, "IMEI") + "&page=" + page++ + "&count=20";
				result = HttpUtils.getGovInfo(self, strUrl, true);
				favorites.addAll(result);
			} while (result.size() == 20);
			return favorites;
		}

		@Override
		protected void onPostExecute(List<GovInfo> result) {
			List<String> ids = new ArrayList<String>();
			// The ids come from the list on screen, which has already had cancelled rows purged.
			for (GovInfo gov : list) {
				ids.add(gov.getId());
			}
			for (GovInfo gov : result) {
				if (!ids.contains(gov.getId())) {
					db.insertFavorite(gov);
				}
			}
			showFavorites();
			Toast.makeText(self, "同步完成", Toast.LENGTH_SHORT).show();
		}
	}
}
