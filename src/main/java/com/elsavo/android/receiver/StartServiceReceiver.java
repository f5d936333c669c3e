/*
 * Forwards any broadcast it receives as an explicit broadcast to PushReceiver, which then starts
 * PushService if it is not running.
 */
package com.elsavo.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // 重新启动推送服务。
        Intent broadcastIntent = new Intent(context, PushReceiver.class);
        context.sendBroadcast(broadcastIntent);
    }
}
