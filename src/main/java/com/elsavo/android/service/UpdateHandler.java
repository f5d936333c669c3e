/*
 * Runs on the main looper and changes the service's notification, which the download task showed
 * before the first message. All three cases use notification id 0, so each progress update changes
 * the same entry that success and failure later cancel.
 */
package com.elsavo.android.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;

import java.io.File;

/**
 * Shows the download progress in the notification (message 1), installs the downloaded apk
 * (message 2) or reports the failure (message 3); the service stops after the last two.
 */
class UpdateHandler extends Handler {

    private final UpdateService service;

    UpdateHandler(UpdateService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The maximum is 100 because arg1 is a whole percent from 0 to 100.
                service.notification.contentView.setProgressBar(R.id.content_view_progress, 100, msg.arg1, false);
                service.notification.contentView.setTextViewText(R.id.content_view_text1, "正在下载新版本... " + msg.arg1 + "%");
                service.notificationManager.notify(0, service.notification);
                break;
            case 2:
                service.notificationManager.cancel(0);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
                // NEW_TASK is required because the installer is started from a service, which has
                // no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
                // The service stops only after the installer has been given the file.
                service.stopSelf();
                break;
            default:
                service.notificationManager.cancel(0);
                Toast.makeText(service, "新版本下载失败", Toast.LENGTH_SHORT).show();
                service.stopSelf();
                break;
        }
    }
}
