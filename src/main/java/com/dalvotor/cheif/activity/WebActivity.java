/*
 * Shows one policy in a WebView with its title, source and date, and records a server view each
 * time a policy is shown. Previous and next only adjust position and ask the registered
 * OnRvcWebInsideFlow for the neighbouring policy, which arrives through setObject. Favorite
 * toggles go to the server first. Only on success are the local table, the list adapter (via
 * OnRvcBookPolicy) and FavoriteActivity (via broadcast) updated. StaticInfo.Comments carries the
 * comment count between this screen and the comment callback.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.models.GovInfo;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.OnRvcBookPolicy;
import com.dalvotor.cheif.utils.OnRvcWebInsideFlow;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.utils.Utils;

/**
 * 政策详情。extras: GovInfo，position（在列表中的位置），size（列表长度）。
 * 上一条/下一条由打开它的适配器通过OnRvcWebInsideFlow回调setObject；收藏变化通过OnRvcBookPolicy告诉适配器，
 * 并广播FavoriteActivity.ACTION
 */
public class WebActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so the opening adapter sets it before starting this activity, and it outlives any
	 * one instance.
	 */
	private static OnRvcBookPolicy onRvcBookPolicy;
	private static OnRvcWebInsideFlow onRvcWebInsideFlow;
	private Context self;
	private GovInfo gov;
	private int position;
	private int size;
	private TextView tvTitle, tvFrom;
	private WebView webView;
	private Button btnPrevious, btnNext, btnFavorite, btnComment;

	public static void setOnRvcBookPolicy(OnRvcBookPolicy mOnRvcBookPolicy) {
		WebActivity.onRvcBookPolicy = mOnRvcBookPolicy;
	}

	public static void setOnRvcObject(OnRvcWebInsideFlow mOnRvcWebInsideFlow) {
		WebActivity.onRvcWebInsideFlow = mOnRvcWebInsideFlow;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		self = this;
		tvTitle = (TextView) findViewById(R.id.web_text_title);
		tvFrom = (TextView) findViewById(R.id.web_text_from);
		webView = (WebView) findViewById(R.id.web_webview);
		btnPrevious = (Button) findViewById(R.id.web_previous);
		btnNext = (Button) findViewById(R.id.web_next);
		btnFavorite = (Button) findViewById(R.id.web_favorite);
		btnComment = (Button) findViewById(R.id.web_comment);
		findViewById(R.id.web_back).setOnClickListener(this);
		btnPrevious.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnFavorite.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		Intent intent = getIntent();
		position = intent.getIntExtra("position", 0);
		// size defaults to 1; with position 0 that disables both previous and next.
		size = intent.getIntExtra("size", 1);
		setObject((GovInfo) intent.getSerializableExtra("GovInfo"));
	}

	/**
	 * 显示一条政策，并记一次浏览
	 */
	public void setObject(GovInfo gov) {
		this.gov = gov;
		// Kept as text, but FavoriteTask parses it with Integer.parseInt, so it must be numeric.
		StaticInfo.Comments = gov.getComments();
		tvTitle.setText(gov.getTitle());
		tvFrom.setText(gov.getFromSource() + "  "
				+ Utils.StringToFormatDate(gov.getPubDate(), "yyyy-MM-dd"));
		btnComment.setText("评论(" + StaticInfo.Comments + ")");
		btnFavorite.setText(gov.getIsfav() ? "取消收藏" : "收藏");
		// Recomputed on every setObject; for example, position 0 of size 3 enables only next.
		btnPrevious.setEnabled(position > 0);
		btnNext.setEnabled(position < size - 1);
		webView.loadUrl(gov.getUrl());
		final String strUrl = "http://203.0.113.10:88/policy/view?token="
				+ Tools.getPre(self, "SessionId") + "&imei=" + Tools.getPre(self, "IMEI")
				+ "&policy_id=" + gov.getId();
		// The view is recorded on a separate thread and its response is not used.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils.getShortData(self, strUrl);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_back:
			finish();
			break;
		case R.id.web_previous:
			position--;
			// Passes 0 for previous or 1 for next, plus the position before the move. position is
			// updated first so the following setObject computes the buttons for the new row.
			onRvcWebInsideFlow.callBack(this, 0, position + 1);
			break;
		case R.id.web_next:
			position++;
			onRvcWebInsideFlow.callBack(this, 1, position - 1);
			break;
		case R.id.web_favorite:
			// The requested state is the opposite of the current one.
			new FavoriteTask(!gov.getIsfav()).execute();
			break;
		case R.id.web_comment:
			PolicyInformationActivity.setOnRvcBookPolicy(new OnRvcBookPolicy() {
				@Override
				public void callBack(int position, boolean isFav, int views, int comments) {
					StaticInfo.Comments = comments + "";
					gov.setComments(StaticInfo.Comments);
					btnComment.setText("评论(" + StaticInfo.Comments + ")");
				}
			});
			Intent intent = new Intent(self, PolicyInformationActivity.class);
			intent.putExtra(PolicyInformationActivity.GOVINFO, gov);
			intent.putExtra("position", position);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 先在服务器上收藏或取消，成功后改本地收藏表、通知适配器和收藏列表
	 */
	private class FavoriteTask extends AsyncTask<Object, Integer, Boolean> {
		private boolean add;

		FavoriteTask(boolean add) {
			this.add = add;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			return GovInfoListener.postFavorite(self, gov.getId(), add);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				Toast.makeText(self, add ? "收藏失败" : "取消收藏失败", Toast.LENGTH_SHORT).show();
				return;
			}
			gov.setIsfav(add);
			ChiefPolicyDB db = ChiefPolicyDB.getInstance(self);
			// Deleting first and inserting only on add keeps at most one row per id. It also
			// replaces a row that was marked "1".
			db.deleteFavorite("id=?", new String[] { gov.getId() });
			if (add) {
				db.insertFavorite(gov);
			}
			if (onRvcBookPolicy != null) {
				// The callback is optional. gov's views and the stored comment count must both
				// parse as integers.
				onRvcBookPolicy.callBack(position, add, Integer.parseInt(gov.getViews()),
						Integer.parseInt(StaticInfo.Comments));
			}
			// FavoriteActivity's receiver rebuilds its list when this broadcast arrives.
			sendBroadcast(new Intent(FavoriteActivity.ACTION));
			btnFavorite.setText(add ? "取消收藏" : "收藏");
			Toast.makeText(self, add ? "收藏成功" : "已取消收藏", Toast.LENGTH_SHORT).show();
		}
	}
}
