/*
 * Downloads the update APK to external storage while showing progress in a notification, then
 * offers it for installation. onStart creates the sxzcg/download folder, builds the notification
 * with a custom RemoteViews layout and starts updateThread. downloadFile streams the file and
 * posts progress messages, and the thread posts one final success or failure message. The handler
 * built in the constructor applies all of these to a single notification with id 0, on the thread
 * that created the service.
 */
package com.dalvotor.cheif.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.activity.SplashActivity;
import com.dalvotor.cheif.models.StaticInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Service for downloading the app update
 * 
 */
public class UpdateService extends Service {
	/** Handler to deal with different situations */
	private Handler handler;
	/** Notification Manager */
	private NotificationManager updateNotificationMgr = null;
	/** Notification instance */
	private Notification updateNotification = null;
	/** Intent - Activity should be loaded by users */
	private Intent updateIntent = null;
	/** Pending Intent */
	private PendingIntent updatePendingIntent = null;
	/** The code indicates download complete */
	private final int DOWNLOAD_COMPLETE = 1;
	/** The code indicates download fail */
	private final int DOWNLOAD_FAIL = 2;
	/** The code indicates download success */
	private final int DOWNLOAD_SUCCESS = 3;
	/** External Storage path */
	private final String SD_PATH = Environment.getExternalStorageDirectory()
			.getPath();
	/** Save path */
	private String sdPath;
	/** File to start updating */
	private File updateFile;
	/** Service being started */
	private Intent serviceIntent;
	/** App Context */
	private Context context;

	public UpdateService() {
		// Code DOWNLOAD_COMPLETE carries a progress percent in arg1 rather than marking the end;
		// only DOWNLOAD_SUCCESS and DOWNLOAD_FAIL are final.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_COMPLETE:
					// note：该标志决定，该消息在通知栏中不可清除
					updateNotification.flags = Notification.FLAG_NO_CLEAR;
					// 更改进度条
					updateNotification.contentView.setProgressBar(
							R.id.content_view_progress, 100, msg.arg1, false);
					// 更改文字提示
					updateNotification.contentView.setTextViewText(
							R.id.content_view_text1, "下载中" + msg.arg1 + "%");
					// The same id 0 is used every time, so each update replaces the notification
					// instead of adding one.
					updateNotificationMgr.notify(0, updateNotification);
					break;
				case DOWNLOAD_FAIL:
					updateNotification.contentView.setTextViewText(
							R.id.content_view_text1, "下载失败");
					updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
					updateNotificationMgr.notify(0, updateNotification);
					// Stops the service with the intent saved in onStart.
					stopService(serviceIntent);
					break;
				case DOWNLOAD_SUCCESS:
					// 安装文件
					Uri uri = Uri.fromFile(updateFile);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					// After success, tapping the notification opens the installer for the saved
					// file.
					updatePendingIntent = PendingIntent.getActivity(context, 0,
							installIntent, PendingIntent.FLAG_IMMUTABLE);
					updateNotification.contentIntent = updatePendingIntent;
					updateNotificationMgr.notify(0, updateNotification);
					// Installation is also started at once when SplashActivity has a live
					// instance.
					if (SplashActivity.activity != null) {
						SplashActivity.activity.startActivity(installIntent);
					}
					break;
				}
			}
		};
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		serviceIntent = intent;
		// 获取路径
		sdPath = SD_PATH + "/sxzcg/";
		// 如果路径不存在，创建路径
		updateFile = new File(sdPath);
		if (!updateFile.exists()) {
			updateFile.mkdirs();
		}
		sdPath = sdPath + "download/";
		// 如果路径不存在，创建路径
		updateFile = new File(sdPath);
		if (!updateFile.exists()) {
			updateFile.mkdirs();
		}
		// The file name carries StaticInfo.versionNumber, so each version is saved as its own APK
		// under sxzcg/download/.
		if (sdPath != null) {
			// 创建临时文件
			updateFile = new File(sdPath + "sxzcg-v"
					+ StaticInfo.versionNumber + "_android.apk");
			// 添加通知栏消息
			updateNotificationMgr = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			updateNotification = new Notification();
			// 设置下载过程中，点击通知栏的意图
			updateIntent = new Intent();
			// During the download the notification holds an intent with no target, until success
			// replaces it with the install intent.
			updatePendingIntent = PendingIntent.getActivity(context, 0,
					updateIntent, PendingIntent.FLAG_IMMUTABLE);
			// 设置通知样式
			updateNotification.icon = R.drawable.ic_launcher; // 通知图标
			updateNotification.defaults = Notification.DEFAULT_LIGHTS;
			updateNotification.tickerText = "正在下载新版本...";
			updateNotification.contentView = new RemoteViews(getPackageName(),
					R.layout.notification_view);
			updateNotification.contentIntent = updatePendingIntent;
			// 开始下载提示
			updateNotificationMgr.notify(0, updateNotification);
		}
		// Downloading runs off the main thread; results come back only through handler messages.
		new updateThread().start();
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private class updateThread extends Thread {
		/**
		 * Obtained when the thread object is built and sent once, as either the success or the
		 * failure message.
		 */
		Message msg = handler.obtainMessage();

		public void run() {
			try {
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				long fileSize = downloadFile(StaticInfo.apkUrl, updateFile);
				// A zero-byte download sends no message and leaves the progress notification in
				// place.
				if (fileSize > 0) {
					msg.what = DOWNLOAD_SUCCESS;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = DOWNLOAD_FAIL;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 下载文件，返回已下载的长度，下载过程中通过handler更新进度条
	 * 
	 * @param updateServer
	 *            下载地址
	 * @param saveFile
	 *            保存的文件
	 * @return 已下载的字节数
	 * @throws Exception
	 */
	private long downloadFile(String updateServer, File saveFile)
			throws Exception {

		int nRead = 0;
		byte[] buf = new byte[1024 * 8];
		int currentSize = 0;
		long writeSize = 0;
		int fileSize = 0;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		int progress = 0;
		Message msg = null;
		try {
			URL url = new URL(updateServer);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				// 设置范围，格式为Range：bytes x-y;
				conn.setRequestProperty("RANGE", "bytes=" + currentSize
						+ "-");
			}
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			// The content length sets the 100% mark for the progress percent.
			fileSize = conn.getContentLength();
			// A 404 becomes an exception, so the caller reports DOWNLOAD_FAIL.
			if (conn.getResponseCode() == 404) {
				throw new Exception("conection net 404！");
			}
			is = conn.getInputStream();// 读，InPutStream
			// Opening the stream without append overwrites any earlier file at this path.
			fos = new FileOutputStream(saveFile); // 写，OutputStream

			while ((nRead = is.read(buf)) != -1) {
				fos.write(buf, 0, nRead);
				writeSize += nRead;
				// The percent is computed in long arithmetic, e.g. 409,600 bytes written of
				// 2,048,000 gives 20.
				int tmp = (int) ((long) 100 * writeSize / fileSize);
				// While progress is still 0 every chunk posts a message; after that only a higher
				// percent does, so about a hundred updates follow at most.
				if (progress == 0 || tmp > progress) {
					progress = tmp;
					msg = handler.obtainMessage();
					msg.what = DOWNLOAD_COMPLETE;
					msg.arg1 = progress;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after logging so updateThread sends DOWNLOAD_FAIL; the finally block still
			// disconnects and closes both streams.
			throw e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return writeSize;
	}
}
