/*
 * Runs one update download at a time as a started service and shows its progress in notification
 * id 0. Each start command cancels any running UpdateDownloadTask, clears notification 0 and
 * starts a new task built with this service. The intent of the latest start is kept in a field.
 * The handler and download directory are fixed in the constructor, and destroying the service
 * cancels the running task.
 */
package com.elsavo.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dalvotor.cheif.activity.R;

public class UpdateService extends Service {

    Handler handler;
    Intent intent;
    Context context;
    String downloadDir;

    private UpdateDownloadTask downloadTask;

    NotificationManager notificationManager;
    Notification notification;// 通知对象

    // 显示下载进度通知。
    static void showDownloadNotification(UpdateService service) {
        service.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        service.notification = new Notification();
        service.notification.icon = R.drawable.ic_launcher;
        service.notification.defaults = Notification.DEFAULT_LIGHTS;
        service.notification.tickerText = "\u6b63\u5728\u4e0b\u8f7d\u65b0\u7248\u672c...";
        Intent intent = new Intent();
        // The content intent wraps an empty Intent; the visible content comes from the
        // include_update_notification layout.
        PendingIntent pendingIntent = PendingIntent.getActivity(service.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        service.notification.contentView = new RemoteViews(service.context.getPackageName(), R.layout.include_update_notification);
        service.notification.contentIntent = pendingIntent;
        // Id 0 is the same id onStartCommand cancels before a new download starts.
        service.notificationManager.notify(0, service.notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public UpdateService() {
        super();
        // Computed once per instance from external storage; the trailing slash lets file names be
        // appended directly.
        this.downloadDir = Environment.getExternalStorageDirectory().getPath() + "/sxzcg/download/";
        this.handler = new UpdateHandler(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) may interrupt the running download thread; the isCancelled check skips a
        // task that was already cancelled.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(true);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.intent = intent;
        // Only the newest start command keeps a live task, so a second start abandons the first
        // download.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(true);
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes the notification of an earlier download before the new task begins.
        notificationManager.cancel(0);

        downloadTask = new UpdateDownloadTask(this);
        downloadTask.execute();

        return super.onStartCommand(intent, flags, startId);
    }

}
