/*
 * Builds and posts the subscription reminder notification. showRemindNotify packs every BookInfo
 * into HomeActivity's launch intent and sums their new and total counts into the text. It posts
 * under REMIND_ID, so each call replaces the last; removeNotify cancels by id. On API 26 and above
 * the channel is created before the builder uses it.
 */
package com.dalvotor.cheif.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalvotor.cheif.activity.HomeActivity;
import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.BookInfo;

import java.util.List;

/**
 * 订阅提醒通知（id 1）：点开后进入首页，并带上各订阅器（from=1，sum，BookInfo0..）。
 */
public class NotifyManager {

    private static final int REMIND_ID = 1;
    /**
     * Creating a channel whose id already exists does not change its importance, so the values
     * here only apply on first creation.
     */
    private static final String CHANNEL_ID = "remind";

    private Context context;
    private NotificationManager manager;

    public NotifyManager(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void removeNotify(int id) {
        manager.cancel(id);
    }

    public void showRemindNotify(boolean audio, boolean vibrator, List<BookInfo> list) {
        int today = 0;
        int all = 0;
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context. SINGLE_TOP delivers
        // the intent to a HomeActivity already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from", 1);
        intent.putExtra("sum", list.size());
        for (int i = 0; i < list.size(); i++) {
            BookInfo info = list.get(i);
            // Each subscriber is stored as "BookInfo" + index, with the count in "sum"; for
            // example, three give BookInfo0..BookInfo2 and sum 3.
            intent.putExtra("BookInfo" + i, info);
            // newCount and total must parse as integers; for example, new counts 2 and 3 with
            // totals 40 and 60 give today 5 and all 100.
            today += Integer.parseInt(info.getNewCount());
            all += Integer.parseInt(info.getTotal());
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, so HomeActivity gets the latest list. FLAG_IMMUTABLE satisfies the
        // mutability flag that API 31 targets must specify.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, REMIND_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // A value of 0 means no sound or vibration; on API 26 and above the channel's own settings
        // apply instead.
        int defaults = 0;
        if (audio) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrator) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        // The format string is filled with today first, then all.
        String text = String.format(context.getString(R.string.remind_content_counts), today, all);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setTicker(text)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(REMIND_ID, builder.build());
    }
}
