/*
 * Schedules itself again on the service's handler, and the running flag stops it at the next tick.
 * Each tick reloads the settings, then either waits another minute or starts a thread that sends
 * both requests and hands the replies back through the handler. onCounts stores the combined new
 * count, shows the notification when the count is positive, records the push time and schedules
 * the next tick.
 */
package com.elsavo.android.service;

import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.PreferenceUtils;
import com.elsavo.android.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Runs every minute while the service runs. Once a day, from the set reminder time on, it counts
 * the new policies of both subscription lists (on a background thread) and shows the reminder
 * when there are any. A "please login" reply ends the loop.
 */
class PushCheckTask implements Runnable {

    private static final long INTERVAL = 60 * 1000L;

    private final PushService service;

    PushCheckTask(PushService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Returning without posting again is what ends the loop once running is false.
        if (!service.running) {
            return;
        }
        PushService.loadSettings(service);
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(service.lastPushTime);
        // Days are compared by year and day of year, so 23:59 and 00:01 count as different days.
        boolean pushedToday = last.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && last.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        // Compares minutes since midnight: a 9:30 reminder is 570, so the check is due from 9:30
        // until midnight.
        boolean due = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
                >= service.remindHour * 60 + service.remindMinute;
        if (!service.remindEnabled || StringUtils.isEmpty(service.token) || pushedToday || !due) {
            service.handler.postDelayed(this, INTERVAL);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String level = HttpUtils.post("policy/subscribe_list", "token", service.token, "imei", service.imei);
                final String keyword = HttpUtils.post("policy/keyword_subscribe_list", "token", service.token, "imei", service.imei);
                // The replies go back through the handler, so onCounts changes service state on
                // the handler's thread.
                service.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCounts(level, keyword);
                    }
                });
            }
        }).start();
    }

    private void onCounts(String level, String keyword) {
        if (PushService.isLoginRequired(level) || PushService.isLoginRequired(keyword)) {
            service.running = false;
            return;
        }
        try {
            if (level != null && keyword != null) {
                service.remindCount = newCount(level) + newCount(keyword);
                if (service.remindCount > 0) {
                    PushService.showNotification(service);
                }
                // The push time is recorded whether or not a notification was shown.
                PreferenceUtils.putLong(service.context, "sp_user_remind_last_push_time", System.currentTimeMillis());
            }
        } catch (JSONException e) {
        }
        service.handler.postDelayed(this, INTERVAL);
    }

    /**
     * Adds up optInt over the booker array, so an entry without new_count adds 0; for example,
     * counts 2 and 3 give 5.
     */
    private static int newCount(String reply) throws JSONException {
        JSONArray books = new JSONObject(reply).getJSONArray("booker");
        int count = 0;
        for (int i = 0; i < books.length(); i++) {
            count += books.getJSONObject(i).optInt("new_count");
        }
        return count;
    }
}
