/*
 * Keeps a background reminder loop alive and shows a notification counting new policies. Each
 * start command drops any pending checkTask, sets running and sends message 0 to the handler,
 * which is built with this service. loadSettings and showNotification are static helpers that read
 * and write this instance's fields, so the notification uses whatever remindCount and voice and
 * vibrate flags the fields hold at that moment. Destroying the service immediately requests its
 * own restart.
 */
package com.elsavo.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.MainActivity;
import com.elsavo.android.util.PreferenceUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

public class PushService extends Service {

    Context context;
    BaseApplication app;

    String token;
    String imei;
    long lastPushTime;
    boolean remindEnabled;
    int remindHour;
    int remindMinute;
    int remindCount;
    boolean voiceEnabled;
    boolean vibrateEnabled;

    boolean running = true;
    Handler handler = new PushHandler(this);
    Runnable checkTask = new PushCheckTask(this);

    NotificationManager notificationManager;
    Notification notification;

    // 检查是否未登陆的提示。
    static boolean isLoginRequired(String result) {
        // Only the exact reply "please login" counts; null and empty replies give false.
        return !StringUtils.isEmpty(result) && "please login".equals(result);
    }

    // 读取保存的用户及提醒设置。
    static void loadSettings(PushService service) {
        service.token = PreferenceUtils.getString(service.context, "sp_user_token");
        service.imei = PreferenceUtils.getString(service.context, "sp_user_imei");
        // Defaults when nothing was saved: reminder at 08:00, with reminders, sound and vibration
        // all on.
        service.remindHour = PreferenceUtils.getInt(service.context, "sp_user_remind_time_hour", 8);
        service.remindMinute = PreferenceUtils.getInt(service.context, "sp_user_remind_time_minute", 0);
        service.remindEnabled = PreferenceUtils.getBoolean(service.context, "sp_user_remind_flag", true);
        service.voiceEnabled = PreferenceUtils.getBoolean(service.context, "sp_user_remind_voice_flag", true);
        service.vibrateEnabled = PreferenceUtils.getBoolean(service.context, "sp_user_remind_vibrate_flag", true);
        service.lastPushTime = PreferenceUtils.getLong(service.context, "sp_user_remind_last_push_time");
    }

    // 显示新政策提醒通知。
    static void showNotification(PushService service) {
        service.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ticker and content text both format the content_remind string with remindCount, so a
        // count of 3 fills its placeholder with 3.
        service.notification = new Notification(R.drawable.ic_launcher,
                String.format(service.context.getString(R.string.content_remind), Integer.valueOf(service.remindCount)),
                System.currentTimeMillis());
        Intent intent = new Intent(service.context, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward by finishing activities above it; the
        // "from" extra marks the launch as coming from the policy reminder.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "newPolicy");
        // UPDATE_CURRENT makes a later reminder replace the extras of the shared pending intent
        // with request code 0 instead of keeping the first ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(service.context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        service.notification.setLatestEventInfo(service.context, service.context.getString(R.string.app_name),
                String.format(service.context.getString(R.string.content_remind), Integer.valueOf(service.remindCount)), pendingIntent);
        // AUTO_CANCEL removes the notification when tapped; sound and vibration join the defaults
        // only as the settings allow.
        service.notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (service.voiceEnabled) {
            service.notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (service.vibrateEnabled) {
            service.notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // Clears every notification of this app before posting id 1, including the download
        // notification with id 0, so at most one reminder is shown.
        service.notificationManager.cancelAll();
        service.notificationManager.notify(1, service.notification);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public PushService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        app = BaseApplication.getInstance();

    }

    @Override
    public void onDestroy() {
        // A start is requested before teardown finishes, so a normal stop brings the service
        // straight back.
        Intent intent = new Intent(context, PushService.class);
        context.startService(intent);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("PushService", "onStartCommand");

        // Removing the pending checkTask first means a repeated start does not leave an earlier
        // scheduled check running alongside the new round.
        handler.removeCallbacks(checkTask);
        running = true;
        handler.sendEmptyMessage(0);

        // The default return lets the system recreate the service after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

}
