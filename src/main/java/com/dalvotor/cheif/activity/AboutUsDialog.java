/*
 * Shows a dialog whose title comes from the "title" extra. It then fetches the server's latest
 * version on a background task and compares it with the installed versionName to pick one of three
 * status messages. The OK button only closes the dialog and does not wait for the version request.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvotor.cheif.utils.HttpUtils;

import org.json.JSONObject;

/**
 * 版本信息：extra title（"首席政策官V"+版本号），并查询服务器上的最新版本
 */
public class AboutUsDialog extends Activity implements View.OnClickListener {
	private TextView tvUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_aboutus_update);
		((TextView) findViewById(R.id.aboutus_title)).setText(getIntent().getStringExtra("title"));
		// tvUpdate stays unchanged until VersionTask.onPostExecute fills it after the network call
		// returns.
		tvUpdate = (TextView) findViewById(R.id.tv_aboutus_update1);
		findViewById(R.id.btn_aboutus_ok).setOnClickListener(this);
		new VersionTask().execute();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private class VersionTask extends AsyncTask<Object, Integer, JSONObject> {
		@Override
		protected JSONObject doInBackground(Object... params) {
			return HttpUtils.getVersion(AboutUsDialog.this, "http://203.0.113.10:88/info/version");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// An empty version string is taken to mean the server supplied none, and the "cannot
			// get latest version" message is shown.
			String version = result.optString("version");
			try {
				String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				if (version.length() == 0) {
					tvUpdate.setText("无法获取最新版本");
				} else if (version.endsWith(versionName)) {
					tvUpdate.setText("当前已是最新版本");
				} else {
					tvUpdate.setText("发现新版本V" + version + "，重新启动后可更新");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
