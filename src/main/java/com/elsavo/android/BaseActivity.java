/*
 * Base screen that other activities extend. onCreate hides the title bar, records display metrics,
 * and creates the loading and custom dialogs and the application and database handles that the
 * other methods use. Login-gated navigation reads the session token and user record from
 * BaseApplication. handlePleaseLogin wipes that session when a server reply asks for a new login.
 * Background tasks started through addTask are kept in asyncTasks so they can be cancelled one by
 * one or all at once, and the lifecycle hooks report pauses and resumes to StatService and
 * AnalyticsManager.
 */
package com.elsavo.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.elsavo.android.activity.LoginActivity;
import com.elsavo.android.activity.PersonActivity;
import com.elsavo.android.db.DbManager;
import com.elsavo.android.dialog.CustomDialog;
import com.elsavo.android.dialog.LoadingDialog;
import com.elsavo.android.util.AnalyticsManager;
import com.elsavo.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseActivity extends FragmentActivity {

    public static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Display size in pixels and the density factors, filled once in onCreate; with density 2.0 a
     * 48dp size is 96 pixels.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected float density;
    protected float scaledDensity;
    protected LayoutInflater layoutInflater;

    protected WindowManager windowManager;

    public BaseApplication application;
    public LoadingDialog loadingDialog;
    protected CustomDialog customDialog;
    /**
     * Raw list of AsyncTask objects in the order addTask started them; only cancelTask, removeTask
     * and cancelAllTasks take them out.
     */
    protected List asyncTasks = new ArrayList();
    public DbManager dbManager;

    /**
     * Only assigned here, so logDebug writes nothing unless this value is changed.
     */
    private boolean logEnabled = false;

    protected void initView() {

    }

    public void showLoadingDialog(DialogInterface.OnDismissListener listener) {
        // Null clears the listener of an earlier call, so that listener does not fire on this
        // dismissal.
        if (listener != null) {
            loadingDialog.setOnDismissListener(listener);

        } else {
            loadingDialog.setOnDismissListener(null);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The passed intent is started only when a token and a real name are both present; otherwise
     * it is replaced by LoginActivity or PersonActivity with isFinish set.
     */
    public final void checkLoginAndStart(Intent intent) {
        if (StringUtils.isEmpty(application.token)) {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isFinish", true);
            startActivity(intent);
        } else if (StringUtils.isEmpty(application.userInfo.getRealName())) {
            intent = new Intent(this, PersonActivity.class);
            intent.putExtra("isFinish", true);
            startActivity(intent);
        } else {
            startActivity(intent);
        }
    }

    public void addTask(AsyncTask task) {
        // execute returns the task itself, so the list holds the running task that the cancel
        // methods look up.
        asyncTasks.add(task.execute(new Void[0]));
    }

    /**
     * Same checks as the Intent form, but the profile screen also gets isRegister, and the target
     * is started through startActivityFor.
     */
    public final void checkLoginAndStart(Class activityClass) {
        Intent intent;
        if (StringUtils.isEmpty(application.token)) {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isFinish", true);
            startActivity(intent);
        } else if (StringUtils.isEmpty(application.userInfo.getRealName())) {
            intent = new Intent(this, PersonActivity.class);
            intent.putExtra("isFinish", true);
            intent.putExtra("isRegister", true);
            startActivity(intent);
        } else {
            startActivityFor(activityClass);
        }
    }

    public final boolean handlePleaseLogin(String reply) {
        boolean pleaseLogin = false;
        // Only the exact reply text please login matches; it wipes the whole session through
        // clearUserData and tells the caller to stop handling the reply.
        if (!StringUtils.isEmpty(reply) && "please login".equals(reply)) {
            application.clearUserData();
            pleaseLogin = true;
        }
        return pleaseLogin;
    }

    protected void initData() {
    }

    public void cancelTask(AsyncTask task) {
        if (task != null && !task.isCancelled()) {
            // Passing true lets the cancel interrupt the task's thread if it is running.
            task.cancel(true);
            if (asyncTasks.contains(task)) {
                asyncTasks.remove(task);
            }
        }
    }

    /**
     * Drops a finished task from asyncTasks without cancelling it.
     */
    public void removeTask(AsyncTask task) {
        asyncTasks.remove(task);
    }

    public final void startActivityFor(Class activityClass) {
        Intent intent = new Intent();
        intent.setClass(this, activityClass);
        startActivity(intent);
    }

    public final void logDebug(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    protected void initListener() {
    }

    public void dismissLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void showCustomDialog() {
        customDialog.setOnDismissListener(null);
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    public final void cancelAllTasks() {
        AsyncTask task;
        // Cancels every listed task still running, then empties the list so no task is cancelled
        // twice.
        for (Iterator iterator = asyncTasks.iterator(); iterator.hasNext(); ) {
            task = (AsyncTask) iterator.next();
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
            }
        }

        asyncTasks.clear();
    }

    public final void finishActivity() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView, so subclasses call super.onCreate first; the
        // dialogs and handles below are null until this runs.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutInflater = LayoutInflater.from(this);
        windowManager = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        scaledDensity = dm.scaledDensity;

        application = BaseApplication.getInstance();

        loadingDialog = new LoadingDialog(this);
        customDialog = new CustomDialog(this, this);
        dbManager = application.dbManager;
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        // Closes a loading dialog left open when the screen leaves the foreground.
        dismissLoadingDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        AnalyticsManager.getInstance().trackPage(getClass().getSimpleName());
        super.onResume();
    }

}
