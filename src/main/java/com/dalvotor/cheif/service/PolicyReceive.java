/*
 * Handles app-wide policy broadcasts: a network failure shows a toast worded by the current
 * connectivity, a lost login clears StaticInfo.mUsername, and a login elsewhere opens
 * OtherLoginActivity once. Every broadcast, whatever its action, ends by starting a service for
 * this receiver's own action within this package.
 */
package com.dalvotor.cheif.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalvotor.cheif.activity.OtherLoginActivity;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.Tools;

public class PolicyReceive extends BroadcastReceiver {

	private Context context;

	public void onReceive(Context c, Intent intent) {
		context = c;
		String strAct = intent.getAction();
		if (strAct.equals("com.hbr.policy.nonet")) {
			if (Tools.isNetworkConnected(c)) {
				Toast.makeText(c, "未搜寻到网络，请检查是否有其他应用屏蔽了此权限！", Toast.LENGTH_LONG)
						.show();

			} else {
				Toast.makeText(c, "网络连接失败，请检查您的网络", Toast.LENGTH_LONG)
						.show();
			}
		} else if (strAct.equals("com.hbr.policy.nologin")) {
			StaticInfo.mUsername = "";
		} else if (strAct.equals("com.hbr.policy.nodata")) {
			// 无数据时不做处理
		} else if (strAct.equals("com.hbr.policy.otherlogin")) {
			if (!StaticInfo.OTHER_LOGIN) {
				StaticInfo.OTHER_LOGIN = true;
				// OTHER_LOGIN lets only the first such broadcast act, and only when a session id
				// is stored.
				if (Tools.getPre(c, "SessionId").length() > 0) {
					choseTab();
				}

			}
		}
		Intent i = new Intent();
		i.setAction("com.dalvotor.cheif.service.PolicyReceive");
		c.startService(i.setPackage(c.getPackageName()));
	}

	/**
	 * 在其他地方登录的跳转Activity
	 */
	void choseTab() {
		if (!StaticInfo.isSplash) {
			Intent intent1 = new Intent(context, OtherLoginActivity.class);
			// A receiver's context is not an activity, so starting one needs a new task.
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);
		}
	}
}
