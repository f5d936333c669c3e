/*
 * Eager singleton that tracks opened activities so exit() can finish them all at once; both
 * methods lock the same instance.
 */
package com.dalvotor.cheif.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记下打开过的界面，exit() 时一并关闭。
 */
public class MyApplication {

    private static final MyApplication instance = new MyApplication();

    private final List<Activity> activities = new ArrayList<Activity>();

    private MyApplication() {
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Entries that are already finishing are pruned before the add, so activities that closed
        // on their own drop out; adding the same activity twice keeps two entries.
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activities.add(activity);
    }

    public synchronized void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
