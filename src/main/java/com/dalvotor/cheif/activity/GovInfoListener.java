/*
 * Handles favorite, share and comment taps from policy list rows; positions index the list shared
 * with the adapter. A favorite tap sends the change to the server on a background task. The
 * adapter has already updated the local favorite, so a failed add is rolled back locally, while a
 * failed removal only shows a message. The static helpers postFavorite and markFavorites are also
 * used by WebActivity and GovListActivity.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.dalvotor.cheif.adapter.FavGovInfoAdapter;
import com.dalvotor.cheif.models.GovInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.OnRvcBookPolicy;
import com.dalvotor.cheif.utils.OnRvcListener;
import com.dalvotor.cheif.utils.Tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 政策列表（GovInfoAdapter、FavGovInfoAdapter）行上的收藏、分享、评论。
 * 适配器已经改好本地收藏，这里再同步到服务器；收藏失败（例如非会员）时撤销本地收藏。
 * 打开政策（行本身，或WebActivity回调的id为0的View）不在这里处理。
 */
public class GovInfoListener implements OnRvcListener {
	private Activity activity;
	private List<GovInfo> list;
	/**
	 * Set after construction through setAdapter. FavoriteTask's rollback calls
	 * notifyDataSetChanged on it, so it must be set before any favorite tap.
	 */
	private BaseAdapter adapter;

	public GovInfoListener(Activity activity, List<GovInfo> list) {
		this.activity = activity;
		this.list = list;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 在服务器上收藏（add）或取消收藏一条政策，返回是否成功
	 */
	public static boolean postFavorite(Context context, String policyId, boolean add) {
		String strUrl = "http://203.0.113.10:88/policy/favorite?token="
				+ Tools.getPre(context, "SessionId") + "&imei="
				+ Tools.getPre(context, "IMEI") + "&policy_id=" + policyId
				+ "&action=" + (add ? "add" : "rm");
		// The boolean from collectionOrViews is what FavoriteTask and WebActivity treat as
		// success.
		return HttpUtils.collectionOrViews(context, strUrl);
	}

	/**
	 * 本地收藏表里的政策标为已收藏
	 */
	public static void markFavorites(Context context, List<GovInfo> govs) {
		List<GovInfo> favorites = new ArrayList<GovInfo>();
		// Only rows with isfav '0' count; rows marked '1' are cancelled favorites awaiting purge.
		ChiefPolicyDB.getInstance(context).queryFavorite("isfav='0'", null, favorites);
		Set<String> ids = new HashSet<String>();
		for (GovInfo info : favorites) {
			ids.add(info.getId());
		}
		for (GovInfo gov : govs) {
			// The local state is OR-ed in, so a policy already marked favorite stays marked even
			// when it is absent from the local table.
			gov.setIsfav(gov.getIsfav() || ids.contains(gov.getId()));
		}
	}

	@Override
	public void callBack(final int position, View view, String content) {
		final GovInfo gov = list.get(position);
		Intent intent;
		switch (view.getId()) {
		case R.id.item_favorite:
			// content "0" makes this an add; any other value makes it a removal.
			new FavoriteTask(gov, "0".equals(content)).execute();
			break;
		case R.id.item_share:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, gov.getTitle() + " " + gov.getUrl());
			activity.startActivity(Intent.createChooser(intent, "分享"));
			break;
		case R.id.item_comment:
			// The static callback is registered just before launch. Only the comment count is
			// copied back into this row's GovInfo.
			PolicyInformationActivity.setOnRvcBookPolicy(new OnRvcBookPolicy() {
				@Override
				public void callBack(int position, boolean isFav, int views, int comments) {
					gov.setComments(comments + "");
				}
			});
			intent = new Intent(activity, PolicyInformationActivity.class);
			intent.putExtra(PolicyInformationActivity.GOVINFO, gov);
			intent.putExtra("position", position);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	private class FavoriteTask extends AsyncTask<Object, Integer, Boolean> {
		private GovInfo gov;
		private boolean add;

		FavoriteTask(GovInfo gov, boolean add) {
			this.gov = gov;
			this.add = add;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			return postFavorite(activity, gov.getId(), add);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success there is nothing to do, because the adapter already applied the change.
			if (result) {
				return;
			}
			Toast.makeText(activity, add ? "收藏失败" : "取消收藏失败", Toast.LENGTH_SHORT).show();
			if (add) {
				gov.setIsfav(false);
				ChiefPolicyDB db = ChiefPolicyDB.getInstance(activity);
				// In the favorites screen the row is marked isfav "1" instead of being deleted, so
				// showFavorites purges it on the next refresh. Elsewhere the row is deleted at
				// once.
				if (adapter instanceof FavGovInfoAdapter) {
					ContentValues values = new ContentValues();
					values.put("isfav", "1");
					db.updateFavorite(values, "id = ?", new String[] { gov.getId() });
				} else {
					db.deleteFavorite("id=?", new String[] { gov.getId() });
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
