/*
 * Runs a background service that checks the clock once a second and, at a configured daily time,
 * fetches subscription counts from the server and raises a reminder notification. onStart loads
 * the reminder settings from the "Preferences" store into fields that RemindThread reads.
 * showRemind runs on that thread, stores the summed counts through Tools, and posts message 1 to
 * the handler, which starts BookerListTask. That task's result comes back through message 0 to
 * NotifyManager. Daily counters kept through Tools are reset when the stored "yyMMdd" date
 * changes, and isLand, set by the Utils.onRvcLand callback, forces an immediate fetch.
 */
package com.dalvotor.cheif.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.dalvotor.cheif.broadcast.NotifyManager;
import com.dalvotor.cheif.models.BookInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.MyApplication;
import com.dalvotor.cheif.utils.OnRvcLand;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ElsavoService extends Service {

	private Context self;
	private SharedPreferences sp;
	private NotifyManager notifyManger;

	/**
	 * Sound and vibration flags passed to the notification; onStart refreshes them only while
	 * auto_remind is true, otherwise they keep their earlier values.
	 */
	private boolean audio;
	private boolean vibrator;
	private boolean auto_remind;
	private String timeSet;
	/**
	 * Number of hours after the reminder time at which the notification is removed; read from
	 * "time_long", default 15.
	 */
	private int timeLong;

	private boolean isLand;
	private String token;
	private String imei;
	private int startHour;
	private int startMinute;
	private String tempOldDate;

	/**
	 * Latest list loaded by BookerListTask, handed to NotifyManager when message 0 is handled.
	 */
	private List<BookInfo> listGAdd1;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		self = this;
		notifyManger = new NotifyManager(self);
		sp = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		// The callback only records the flag; RemindThread picks it up on its next one-second tick
		// and calls showRemind.
		Utils.onRvcLand = new OnRvcLand() {

			public void callBack(boolean isLand) {
				ElsavoService.this.isLand = isLand;

			}
		};
		// The thread starts before onStart has filled startHour and startMinute, so its first
		// ticks compare against 0 until the settings are loaded.
		new RemindThread().start();

	}

	@Override
	public void onStart(Intent intent, int startId) {

		timeSet = sp.getString("set_time", "6:00");
		timeLong = sp.getInt("time_long", 15);
		auto_remind = sp.getBoolean("auto_remind", true);

		if (auto_remind) {
			audio = sp.getBoolean("audio", false);
			vibrator = sp.getBoolean("vibrator", false);
		}

		// set_time is expected as "H:MM"; the default "6:00" gives startHour 6 and startMinute 0.
		startHour = Integer.valueOf(timeSet.split(":")[0]).intValue();
		startMinute = Integer.valueOf(timeSet.split(":")[1]).intValue();

		// Seeds the stored date with today's "yyMMdd" value only when none is saved yet;
		// RemindThread compares against it to detect a new day.
		if (TextUtils.isEmpty(Tools.getPre(self, "nowDate"))) {
			Long time = System.currentTimeMillis();
			SimpleDateFormat sf = new SimpleDateFormat("yyMMdd");
			Date d1 = new Date(time);
			tempOldDate = sf.format(d1);
			Tools.setPre(self, "nowDate", tempOldDate);
		}

		super.onStart(intent, startId);
	}

	private class RemindThread extends Thread {
		public void run() {
			// Loops with no exit condition, sleeping one second per pass, so checks that need
			// second 0 fire only on a tick whose formatted second is 00.
			while (true) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Long time = System.currentTimeMillis();
				SimpleDateFormat sf = new SimpleDateFormat("yyMMdd:HH:mm:ss");
				Date d1 = new Date(time);
				String tempTime = sf.format(d1);

				int tempDate = Integer.valueOf(tempTime.split(":")[0])
						.intValue();
				int tempHour = Integer.valueOf(tempTime.split(":")[1])
						.intValue();
				int tempMinute = Integer.valueOf(tempTime.split(":")[2])
						.intValue();
				int tempSecond = Integer.valueOf(tempTime.split(":")[3])
						.intValue();


				// Removes the notification timeLong hours after the reminder time, wrapping past
				// midnight: start 6:00 with timeLong 15 fires at 21:00:00; start 20:00 gives 35,
				// which matches through the minus-24 branch at 11:00:00.
				if (tempSecond == 0
						&& tempMinute == startMinute
						&& ((tempHour == startHour + timeLong) || ((tempHour == startHour
								+ timeLong - 24)))) {
					handler.sendEmptyMessage(2);
				}

				// Day resets and all fetching happen only while a UserPsw preference is stored.
				if (!TextUtils.isEmpty(Tools.getPre(self, "UserPsw"))) {

					tempOldDate = Tools.getPre(self, "nowDate");
					int oldInt = TextUtils.isEmpty(tempOldDate) ? tempDate
							: Integer.parseInt(tempOldDate);
					// On a day change every stored counter and cached list is cleared, isRemind
					// goes back to "0" so the day's reminder can fire again, and the application
					// is exited through MyApplication.
					if (tempDate != oldInt) {
						Tools.setPre(self, "nowDate", tempDate + "");
						Tools.setPre(self, "isRemind", "0");
						Tools.setPre(self, "allPoilicy", "0");
						Tools.setPre(self, "total", "0");
						Tools.setPre(self, "allPoilicyByLevel", "0");
						Tools.setPre(self, "totalByLevel", "0");
						Tools.setPre(self, "allPoilicyByKeyword", "0");
						Tools.setPre(self, "totalByKeyword", "0");
						Tools.setPre(self, "BookListData", null);
						Tools.setPre(self, "BookListDataKeyword", null);
						MyApplication.getInstance().exit();
					}

					if (Tools.isNetworkConnected(self)) {
						if (tempHour == startHour && tempMinute == startMinute
								&& tempSecond == 0) {
							showRemind();

						}
						// After a login callback, fetches once if today's reminder time has
						// passed; showRemind clears isLand so this does not repeat.
						if (isLand) {
							if (tempHour > startHour
									|| (tempHour == startHour && tempMinute >= startMinute)) {
								showRemind();
							}
						}

						// Catch-up path: if today's reminder has not run and the time is already
						// past, fetch now; showRemind sets isRemind to "1" at its end, which stops
						// this branch.
						if ("0".equals(Tools.getPre(self, "isRemind"))) {
							if (tempHour > startHour
									|| (tempHour == startHour && tempMinute >= startMinute)) {
								showRemind();
							}
						}

					}
				}
			}
		};
	}

	/**
	 * Runs on RemindThread, so the blocking HttpUtils calls stay off the main thread; each item's
	 * total and new count are parsed from strings and summed separately for the level list and the
	 * keyword list.
	 */
	private void showRemind() {
		isLand = false;
		token = Tools.getPre(self, "SessionId");
		imei = Tools.getPre(self, "IMEI");
		String strUrl = "http://203.0.113.10:88" + "/policy/subscribe_list" + "?" + "token="
				+ token + "&imei=" + imei;

		List<BookInfo> listLevel = HttpUtils.getBookList(self, strUrl, false,
				1);

		int allPoilicyByLevel = 0, totalByLevel = 0;
		for (BookInfo info : listLevel) {
			int total = Integer.parseInt(info.getTotal());
			int newCounts = Integer.parseInt(info.getNewCount());

			allPoilicyByLevel = allPoilicyByLevel + total;
			totalByLevel = totalByLevel + newCounts;
		}

		strUrl = "http://203.0.113.10:88" + "/policy/keyword_subscribe_list" + "?" + "token="
				+ token + "&imei=" + imei;

		List<BookInfo> listKeyword = HttpUtils.getBookList(self, strUrl, false,
				2);
		int allPoilicyByKeyword = 0, totalByKeyword = 0;
		for (BookInfo info : listKeyword) {

			int total = Integer.parseInt(info.getTotal());
			int newCounts = Integer.parseInt(info.getNewCount());

			allPoilicyByKeyword = allPoilicyByKeyword + total;
			totalByKeyword = totalByKeyword + newCounts;

		}

		// Grand totals add the level and keyword sums, e.g. 12 policies with 3 new by level and 5
		// with 2 new by keyword give allPoilicy 17 and total 5.
		int allPoilicy = allPoilicyByLevel + allPoilicyByKeyword;
		int total = totalByLevel + totalByKeyword;

		Tools.setPre(self, "allPoilicy", allPoilicy + "");
		Tools.setPre(self, "total", total + "");
		Tools.setPre(self, "myTotal", total + "");

		Tools.setPre(self, "allPoilicyByLevel", allPoilicyByLevel + "");
		Tools.setPre(self, "totalByLevel", totalByLevel + "");
		Tools.setPre(self, "allPoilicyByKeyword", allPoilicyByKeyword + "");
		Tools.setPre(self, "totalByKeyword", totalByKeyword + "");

		Tools.setPre(self, "isRemind", "1");

		// Reads "total" back from the value just written; only a non-zero new count with
		// auto_remind on loads the list for the notification.
		if (auto_remind && !"0".equals(Tools.getPre(self, "total"))) {
			handler.sendEmptyMessage(1);

		}
	}

	/**
	 * Built as a field, so it uses the looper of the thread that constructs the service, the main
	 * thread; 0 shows the notification with listGAdd1, 1 starts BookerListTask, 2 removes
	 * notification 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				notifyManger.showRemindNotify(audio, vibrator, listGAdd1);
			}
			if (msg.what == 1) {
				new BookerListTask().execute();
			}
			if (msg.what == 2) {
				notifyManger.removeNotify(1);
			}
		};

	};

	/**
	 * Fetches the level subscription list in the background with the three-argument getBookList; a
	 * null result keeps the previous listGAdd1 and shows nothing.
	 */
	private class BookerListTask extends AsyncTask<String, Integer, List<BookInfo>> {

		@Override
		protected List<BookInfo> doInBackground(String... arg0) {

			token = Tools.getPre(self, "SessionId");
			imei = Tools.getPre(self, "IMEI");

			String strUrl = "http://203.0.113.10:88" + "/policy/subscribe_list" + "?"
					+ "token=" + token + "&imei=" + imei;
			return HttpUtils.getBookList(self, strUrl, false);
		}

		@Override
		protected void onPostExecute(List<BookInfo> results) {
			if (results != null) {
				listGAdd1 = results;
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the reminder notification, using the same id 1 that message 2 removes.
		notifyManger.removeNotify(1);

	};
}
