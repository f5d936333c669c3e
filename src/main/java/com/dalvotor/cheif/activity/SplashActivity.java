/*
 * Runs the startup screen. It requires a device identifier, adds a home-screen shortcut once,
 * starts the background service and sets the picker height from the screen width. On resume it
 * either asks to open network settings or starts a chain of background tasks, each launched from
 * the previous one's onPostExecute: BaseInitialise, then UserInfoTask, UserInfos,
 * AllPolicyCountsForLevel and AllPolicyCountsForKeyword. The steps share results through the
 * preference keys read and written by Tools and through StaticInfo statics. goNext ends the chain
 * by opening HomeActivity.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.BookInfo;
import com.dalvotor.cheif.models.ExtraInfo;
import com.dalvotor.cheif.models.Info;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.LocationController;
import com.dalvotor.cheif.utils.OnRvcListener;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.utils.Utils;
import com.dalvotor.cheif.views.ProgressBar;
import com.elsavo.android.activity.GuideActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	/**
	 * Set when the user declines the network dialog, so a later onResume does not show it again.
	 */
	private boolean isCancel;
	/**
	 * Makes the loading chain start at most once per instance, even though onResume runs again,
	 * for example after returning from settings.
	 */
	private boolean isStarted;
	/**
	 * Stays null when getImei fails, which keeps onResume from starting any loading.
	 */
	private ChiefPolicyDB cpDB;
	private Context mContext;
	ProgressBar pBar;
	String userName = "", userPassword = "", token, imei;
	/**
	 * Static reference to the most recently initialised instance, set in initView.
	 */
	public static SplashActivity activity;
	TextView bar;
	/**
	 * Remaining days from the profile; the default "0" is what UserInfos stores if no profile was
	 * parsed.
	 */
	String left_day = "0";
	private LocationController locationController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_splash);
		initView();
	}

	/**
	 * When no identifier is available the activity backs out before locationController and cpDB
	 * are assigned, so onResume later skips both location updates and loading.
	 */
	void initView() {
		activity = this;
		token = Tools.getPre(this, "SessionId");
		bar = (TextView) findViewById(R.id.splash_text);
		if (!getImei()) { // 读取不到imei时，后续操作不允许开展。
			onBackPressed();
		} else {
			locationController = LocationController.getInstance(mContext);
			checkShortCut();
			Intent intent = new Intent("com.dalvotor.cheif.service.ElsavoService");
			startService(intent.setPackage(getPackageName()));
			pBar = new ProgressBar(mContext, null);
			cpDB = ChiefPolicyDB.getInstance(this);
			// Widths of 320, 480 and at least 720 map to heights 20, 25 and 40; any other width,
			// such as 540, leaves the StaticInfo value unchanged.
			if (Utils.getPixelsWidth(this) == 320) {
				StaticInfo.PickerHeight = 20;
			}
			if (Utils.getPixelsWidth(this) == 480) {
				StaticInfo.PickerHeight = 25;
			}
			if (Utils.getPixelsWidth(this) >= 720) {
				StaticInfo.PickerHeight = 40;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean isNetworkConnected = Tools.isNetworkConnected(mContext);
		if (!isNetworkConnected && !isCancel) {
			Utils.showDialog(mContext, "网络连接不可用，是否进行设置?", new OnRvcListener() {
				@Override
				public void callBack(int position, View view, String content) {
					Intent intent;
					// Above SDK 10 the wireless settings action is used; older versions open the
					// settings component directly by class name.
					if (Build.VERSION.SDK_INT > 10) {
						intent = new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName component = new ComponentName(
								"com.android.settings",
								"com.android.settings.WirelessSettings");
						intent.setComponent(component);
						intent.setAction("android.intent.action.VIEW");
					}
					startActivity(intent);
				}
			}, new OnRvcListener() {
				@Override
				public void callBack(int position, View view, String content) {
					// Declining skips all data loading and goes straight to HomeActivity.
					isCancel = true;
					Intent it = new Intent(mContext, HomeActivity.class);
					startActivity(it);
					finish();
				}
			});

		} else if (cpDB != null && !isStarted) {
			// Set before the task starts so that a second onResume cannot start a second chain.
			isStarted = true;
			List<ExtraInfo> elist = cpDB.selectAllProvince();
			// An empty province table is treated as a first run: counters and reminder defaults
			// are written before loading. Otherwise only the splash flag and loading text are set.
			// Both cases then run BaseInitialise.
			if (elist.size() == 0) {
				initData();
			} else {
				StaticInfo.isSplash = true;
				bar.setText("数据加载中···");
			}
			new BaseInitialise().execute();
		}

		// Requested on every resume and removed in onPause, so updates run only while this screen
		// is visible.
		if (locationController != null) {
			locationController.requestLocationUpdates();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (locationController != null) {
			locationController.removeUpdates();
		}
	}

	/**
	 * Writes "0" to every count key so readers find a number before the count tasks overwrite
	 * them.
	 */
	private void initData() {
		Tools.setPre(mContext, "isRemind", "0");
		Tools.setPre(mContext, "allPoilicy", "0");
		Tools.setPre(mContext, "total", "0");
		Tools.setPre(mContext, "allPoilicyByLevel", "0");
		Tools.setPre(mContext, "totalByLevel", "0");
		Tools.setPre(mContext, "allPoilicyByKeyword", "0");
		Tools.setPre(mContext, "totalByKeyword", "0");
		setRemindData();
	}

	/**
	 * Walks elist recursively from index i, fetching regions changed since the stored cityTime for
	 * each province code. With three provinces it fetches for i = 0, 1 and 2, then at i = 3 stores
	 * time. The recursion depth equals the province count, and it makes network calls, so it must
	 * run off the main thread.
	 */
	private void getCity(List<ExtraInfo> elist, final int i, String time) {
		if (elist.size() == i) {
			Tools.setPre(mContext, "cityTime", time);
		} else {
			String cityTime = Tools.getPre(mContext, "cityTime");
			String strUrl = "http://203.0.113.10:88/info/region?region_id="
					+ elist.get(i).getCode() + "&time=" + cityTime;
			String result = HttpUtils.getNewResult(mContext, strUrl);
			String dbResult = "";
			// On a parse failure dbResult stays empty and time keeps the previous value, so that
			// province is skipped.
			try {
				JSONObject jsonObject = new JSONObject(result);
				dbResult = jsonObject.getJSONArray("regions").toString();
				time = jsonObject.getString("time");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!Utils.isNull(dbResult) && !dbResult.equals("[]")) {
				// With no stored cityTime the full list is inserted as a new row. Otherwise the
				// new regions are merged into the existing row.
				if (TextUtils.isEmpty(cityTime)) {
					cpDB.insertCity(elist.get(i).getCode() + "", dbResult);// 存表
				} else {
					List<Info> tempList = new ArrayList<Info>();
					String selection = "code=" + elist.get(i).getCode();
					cpDB.query(ChiefPolicyDB.citytable, selection, null,
							tempList);
					// The stored array text loses its closing bracket and the new array loses its
					// opening one before they are joined. For example, "[a,b]" and "[c]" become
					// "[a,b,c]". When no row matches the code, the new regions are not stored.
					if (tempList.size() != 0) {
						String str = tempList.get(0).getObject().get(1)
								.toString();
						str = str.substring(0, str.length() - 1);
						String dbr = dbResult.substring(1);
						String dbResult2 = str + "," + dbr;
						ContentValues values = new ContentValues();
						values.put("city", dbResult2);
						String whereClause = "code=?";
						String[] whereArgs = { elist.get(i).getCode() + "" };
						cpDB.update(ChiefPolicyDB.citytable, values,
								whereClause, whereArgs);
					}
				}
			}
			// The time from the last successful response is carried forward and becomes the stored
			// cityTime at the end.
			getCity(elist, i + 1, time);
		}
	}

	/**
	 * Uses the identifier cached under "IMEI" and queries TelephonyManager only when the cache is
	 * empty. A value of "0" shows a toast and returns false without caching, so the next launch
	 * tries again.
	 */
	private boolean getImei() {
		boolean result = true;
		String tempImei = Tools.getPre(mContext, "IMEI");
		if (TextUtils.isEmpty(tempImei)) {
			TelephonyManager telephonemanage = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonemanage.getDeviceId();
			if ("0".equals(imei)) {
				Toast.makeText(mContext, "未能获取设备识别码，请检查是否有其他应用屏蔽了此权限！",
						Toast.LENGTH_LONG).show();
				result = false;
			} else
				Tools.setPre(this, "IMEI", imei);
		} else {
			imei = tempImei;
		}
		return result;
	}

	private class BaseInitialise extends AsyncTask<Integer, Object, String> {// 加载政府部门和地址信息
		/**
		 * The whole sync runs here off the main thread. The null return value is unused, and
		 * onPostExecute only routes to the next screen.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			String strUrl, result;
			// Government entries are downloaded only when the table is empty; old rows are deleted
			// just before the new ones are inserted.
			if (cpDB.selectAllGovern().size() == 0) {
				strUrl = "http://203.0.113.10:88/info/orgs?region_id=1";
				result = HttpUtils.getGovernmentInfo(mContext, strUrl);
				try {
					JSONArray jsonArray = new JSONArray(result);
					cpDB.deleteAllGovern();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp = (JSONObject) jsonArray.get(i);
						cpDB.insertGovernment(temp.getString("id"),
								temp.getString("name"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Provinces changed since provinceTime are fetched on every launch. The city loop then
			// reads every stored province back from the database, not only those just returned.
			String provinceTime = Tools.getPre(mContext, "provinceTime");
			strUrl = "http://203.0.113.10:88/info/province?time="
					+ provinceTime;
			List<ExtraInfo> elist = HttpUtils.getProvinceInfo(mContext, strUrl);
			cpDB.insertProvince(elist);
			Collections.sort(elist);
			List<ExtraInfo> provinceList = cpDB.selectAllProvince();
			getCity(provinceList, 0, Tools.getPre(mContext, "cityTime"));
			// Industries and job types are downloaded only when the work-type table is empty. Each
			// job row is inserted with "1", its name and its son value.
			if (cpDB.selectWorktype().size() == 0) {
				strUrl = "http://203.0.113.10:88/info/industry";
				result = HttpUtils.getWorkType(mContext, strUrl);
				cpDB.insertTrade(result);
				strUrl = "http://203.0.113.10:88/info/jobs";
				result = HttpUtils.getJobtype(mContext, strUrl);
				try {
					JSONArray jsa = new JSONArray(result);
					for (int i = 0; i < jsa.length(); i++) {
						cpDB.insertJobtype("1",
								jsa.getJSONObject(i).getString("name"),
								jsa.getJSONObject(i).getString("son"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A one-character isGuide value means the app has been launched before; it is written
			// as "1" on the first launch.
			if (Tools.getPre(SplashActivity.this, "isGuide").length() == 1) {
				if (Tools.getPre(mContext, "isGuide").length() == 1) {
					// A stored password sends control into the profile chain. Without one the app
					// goes straight home and skips goNext's welcome toast.
					userPassword = Tools.getPre(mContext, "UserPsw");
					if (userPassword != null && userPassword.length() > 0) {
						new UserInfoTask().execute();
					} else {
						Intent intent = new Intent(mContext, HomeActivity.class);
						startActivity(intent);
						finish();
					}
				} else {// 激活引导页
					startActivity(new Intent(mContext, GuideActivity.class));
					finish();
				}
			} else {// 第一次启动前引导页
				Tools.setPre(mContext, "isGuide", "1");
				// startActivities places GuideActivity on top of HomeActivity, so leaving the
				// guide lands on home.
				startActivities(new Intent[] { new Intent(mContext, HomeActivity.class),
						new Intent(mContext, GuideActivity.class).putExtra("isFinish", true) });
				finish();
			}
		}
	}

	class UserInfoTask extends AsyncTask<Integer, Object, String> {
		@Override
		protected String doInBackground(Integer... params) {// 获取个人信息
			String strUrl = "http://203.0.113.10:88/loginuser/profile?token="
					+ token + "&imei=" + imei;
			return HttpUtils.getNewResult(SplashActivity.this, strUrl);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When this flag is set the user is warned and sent home, and the rest of the chain is
			// skipped.
			if (StaticInfo.isSplashOtherLogin) {
				Toast.makeText(SplashActivity.this, "账号其他设备登录过，请重新登录！",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(SplashActivity.this,
						HomeActivity.class);
				startActivity(intent);
				finish();
			} else {
				// A null response marks the profile as not filled in, but the chain still
				// continues.
				if (result != null) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// Stores the session in BaseApplication so the merged interface uses the
						// same login.
						com.elsavo.android.BaseApplication.getInstance().saveLogin(Tools.getPre(mContext, "UserName"),
								userPassword, token, result);// 并入的新版界面用同一会话
						// Any missing key throws JSONException, which skips the remaining fields
						// and is only logged below.
						StaticInfo.CompanyId = jsonObject
								.getString("company_id");
						Tools.setPre(mContext, "sex",
								jsonObject.getString("sex"));
						Tools.setPre(mContext, "userId", "" + jsonObject.getInt("id"));
						Tools.setPre(mContext, "realname",
								"" + jsonObject.getString("realname"));
						left_day = jsonObject.getString("left_days");
						Tools.setPre(mContext, "invite_code",
								jsonObject.getString("invite_code"));
						Tools.setPre(mContext, "inviter",
								jsonObject.getString("inviter"));
						Tools.setPre(mContext, "invite_url",
								jsonObject.getString("invite_url"));
						Tools.setPre(mContext, "invite_count",
								jsonObject.getString("invite_count"));
						// A non-empty auth value sets isAuth to "1"; an empty one sets "0".
						if (!"".equals(jsonObject.getString("auth"))) {
							Tools.setPre(mContext, "isAuth", "1");
						} else {
							Tools.setPre(mContext, "isAuth", "0");
						}
						// From 1 to 15 days, UserTime is updated and isFristLogin set to "1" only
						// when the value differs from the stored one. For example, "10" against a
						// stored "11" sets both. Zero and all other values take the branches
						// below.
						if (Integer.parseInt(left_day) < 16
								&& Integer.parseInt(left_day) > 0) {
							// 到期倒数
							Tools.setPre(mContext, "OverTime", "0");
							// 体验时间倒数
							String today = Tools.getPre(mContext, "UserTime");
							if (!left_day.equals(today)) {
								// 二次登录，激活操作为一次登录操作
								Tools.setPre(mContext, "isFristLogin", "1");
								Tools.setPre(mContext, "UserTime", left_day);
							}
						} else if (Integer.parseInt(left_day) == 0) {
							// /到期没激活
							Tools.setPre(mContext, "OverTime", "1");
							Tools.setPre(mContext, "UserTime", "0");
							// The first time zero is seen, IsZero is empty: it is set to "1" and
							// isFristLogin to "1". Later the key is non-empty (even at "0"), so
							// isFristLogin becomes "0".
							if (Tools.getPre(mContext, "IsZero").length() > 0) {
								// 非第一次登录，激活操作为二次登录操作
								Tools.setPre(mContext, "isFristLogin", "0");
								Tools.setPre(mContext, "IsZero", "0");
							} else {
								// 第一次登录，激活操作为一次登录操作
								Tools.setPre(mContext, "IsZero", "1");
								Tools.setPre(mContext, "isFristLogin", "1");
							}
						} else {
							// 非到期倒数
							Tools.setPre(mContext, "OverTime", "0");
							Tools.setPre(mContext, "UserTime", left_day);
							Tools.setPre(mContext, "isFristLogin", "0");
						}
					} catch (JSONException e) {
						Log.e("SplashActivity", "个人信息加载失败");
						e.printStackTrace();
					}

				} else {
					Tools.setPre(mContext, "isPersonal", "0");
				}
				// UserInfos starts before isPersonal is decided. The realname read here is either
				// the value just written or one from an earlier run.
				new UserInfos().execute();
				StaticInfo.UserInfo = Tools.getPre(mContext, "realname");
				if (StaticInfo.UserInfo.length() > 0) {
					Tools.setPre(mContext, "isPersonal", "1");// 个人信息填写过
				} else
					Tools.setPre(mContext, "isPersonal", "0");
			}
		}
	}

	/**
	 * Reads the unread message count into StaticInfo.infos. On a null or unparsable response the
	 * previous value is kept.
	 */
	class UserInfos extends AsyncTask<Integer, Object, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String strUrl = "http://203.0.113.10:88/message/count?token="
					+ token + "&imei=" + imei;
			return HttpUtils.getNewResult(SplashActivity.this, strUrl);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				JSONObject obj;
				try {
					try {
						obj = new JSONObject(result);
						StaticInfo.infos = obj.getInt("unread");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// Copies left_day into UserTimes; without a parsed profile this is the default "0".
			if (!left_day.equals(Tools.getPre(SplashActivity.this,
					"UserTimes")))
				Tools.setPre(SplashActivity.this, "UserTimes", left_day);
			// Clears the cached subscription lists so that later screens fetch them again.
			Tools.setPre(SplashActivity.this, "BookListData", null);
			Tools.setPre(SplashActivity.this, "BookListDataKeyword", null);
			new AllPolicyCountsForLevel().execute();
		}
	}

	/**
	 * Writes the default reminder settings to the "Preferences" file: time "7:00", length 15, auto
	 * reminders on, sound and vibration off. Each value is committed separately.
	 */
	private void setRemindData() {
		// 推送
		SharedPreferences sp = getSharedPreferences("Preferences",
				Context.MODE_PRIVATE);
		sp.edit().putString("set_time", "7:00").commit();
		sp.edit().putInt("time_long", 15).commit();
		sp.edit().putBoolean("auto_remind", true).commit();
		sp.edit().putBoolean("audio", false).commit();
		sp.edit().putBoolean("vibrator", false).commit();
	}

	/**
	 * Sums the total and new counts over level subscriptions. Entries 5/2 and 3/1 store
	 * allPoilicyByLevel 8 and totalByLevel 3.
	 */
	private class AllPolicyCountsForLevel extends
			AsyncTask<Integer, Object, List<BookInfo>> {
		@Override
		protected List<BookInfo> doInBackground(Integer... params) {
			String strUrl = "http://203.0.113.10:88/policy/subscribe_list?token="
					+ token + "&imei=" + imei;
			return HttpUtils.getBookList(mContext, strUrl, false, 1);
		}

		@Override
		protected void onPostExecute(List<BookInfo> result) {
			int allPoi = 0, tot = 0;
			for (BookInfo info : result) {
				int all = Integer.parseInt(info.getTotal());
				int total = Integer.parseInt(info.getNewCount());
				allPoi += all;
				tot += total;
			}
			Tools.setPre(mContext, "allPoilicyByLevel", allPoi + "");
			Tools.setPre(mContext, "totalByLevel", tot + "");
			new AllPolicyCountsForKeyword().execute();
		}
	}

	/**
	 * Sums keyword subscriptions the same way and adds the level sums stored by the previous task.
	 */
	private class AllPolicyCountsForKeyword extends
			AsyncTask<Integer, Object, List<BookInfo>> {
		@Override
		protected List<BookInfo> doInBackground(Integer... params) {
			String strUrl = "http://203.0.113.10:88/policy/keyword_subscribe_list?token="
					+ token + "&imei=" + imei;
			return HttpUtils.getBookList(mContext, strUrl, false, 2);
		}

		@Override
		protected void onPostExecute(List<BookInfo> result) {
			int allPoi = 0, tot = 0;
			for (BookInfo info : result) {
				int all = Integer.parseInt(info.getTotal());
				int total = Integer.parseInt(info.getNewCount());
				allPoi += all;
				tot += total;
			}
			int levelAll = 0, levelTot = 0;
			// If the stored level values do not parse, they count as 0.
			try {
				levelAll = Integer.parseInt(Tools.getPre(mContext,
						"allPoilicyByLevel"));
				levelTot = Integer.parseInt(Tools.getPre(mContext,
						"totalByLevel"));
			} catch (Exception e) {
			}
			// With level 8/3 and keyword 4/1, allPoilicy becomes 12, and total and myTotal become
			// 4.
			int allPoilicy = levelAll + allPoi;
			int totalCount = levelTot + tot;
			Tools.setPre(mContext, "allPoilicy", allPoilicy + "");
			Tools.setPre(mContext, "total", totalCount + "");
			Tools.setPre(mContext, "myTotal", totalCount + "");
			Tools.setPre(mContext, "allPoilicyByKeyword", allPoi + "");
			Tools.setPre(mContext, "totalByKeyword", tot + "");
			goNext();
		}
	}

	/**
	 * Final step of the logged-in chain: it always opens HomeActivity and finishes the splash
	 * screen.
	 */
	private void goNext() {
		if (Tools.getPre(mContext, "page_view") == null) {
			Tools.setPre(mContext, "page_view", "");
		}
		StaticInfo.isSplash = false;
		// A non-empty realname gives a named welcome. A password without a name asks for profile
		// details and clears isPerasonl. Otherwise a plain welcome is shown.
		if (StaticInfo.UserInfo.length() > 0)
			Toast.makeText(
					this,
					getString(R.string.welcome_head) + StaticInfo.UserInfo
							+ getString(R.string.welcome_bottom),
					Toast.LENGTH_SHORT).show();
		else if (userPassword != null && userPassword.length() > 0) { // 输入了账号密码
			Toast.makeText(this, "欢迎使用首席政策管，请先完善个人信息！",
					Toast.LENGTH_SHORT).show();
			StaticInfo.isPerasonl = false;
		} else
			Toast.makeText(this, "欢迎使用首席政策管！", Toast.LENGTH_SHORT).show();
		Intent it = new Intent(mContext, HomeActivity.class);
		startActivity(it);
		finish();
	}

	/**
	 * The flag in the default preferences is set after the first attempt, so the shortcut
	 * broadcast is sent only once per installation's data.
	 */
	public void checkShortCut() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean never_check_shortCut = sp.getBoolean("never_check_shortCut",
				false);

		if (!never_check_shortCut) {
			addShortCut();
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("never_check_shortCut", true);
			editor.commit();
		}
	}

	/**
	 * 给APP添加快捷方式到桌面
	 */
	public void addShortCut() {
		// Sent as a broadcast to the launcher. Setting "duplicate" to false asks it not to add a
		// second copy.
		Intent installShortCut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		installShortCut.putExtra("android.intent.extra.shortcut.NAME",
				getString(R.string.app_name));
		installShortCut.putExtra("duplicate", false);

		// The shortcut targets this activity's class, built from the package name and
		// getLocalClassName.
		ComponentName comp = new ComponentName(this.getPackageName(),
				this.getPackageName() + "." + this.getLocalClassName());

		installShortCut.putExtra(
				"android.intent.extra.shortcut.INTENT",
				new Intent(Intent.ACTION_MAIN).setComponent(comp)
						.addCategory(Intent.CATEGORY_LAUNCHER));

		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(
				SplashActivity.this, R.drawable.ic_launcher);
		installShortCut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				icon);
		sendBroadcast(installShortCut);
	}

}
