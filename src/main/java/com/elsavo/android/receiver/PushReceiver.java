/*
 * Starts PushService on any broadcast it receives, unless the activity manager already lists a
 * running service with that class name.
 */
package com.elsavo.android.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elsavo.android.service.PushService;

import java.util.List;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean appIsStarted = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the list is not cut short before
        // PushService is found.
        List<ActivityManager.RunningServiceInfo> serviceInfoList = am.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < serviceInfoList.size(); i++) {
            // The class name is matched as a literal string, so moving or renaming PushService
            // means no match and a start request on every broadcast.
            if (serviceInfoList.get(i).service.getClassName().toString().equals("com.elsavo.android.service.PushService")) {
                appIsStarted = true;
                break;
            }
        }
        if (!appIsStarted) {
            Intent serviceIntent = new Intent(context, PushService.class);
            context.startService(serviceIntent);
        }
    }
}
