/*
 * Shows the splash, starts PushService and binds UserInfoService. Once the service connects, this
 * activity registers as its listener and starts loading. A finished load and an expired login both
 * lead to openNextScreen. That method sends a first run to the guide, otherwise to the main
 * screen, and then finishes the splash. The service binding is released in onDestroy, but only
 * when bindService reported success.
 */
package com.elsavo.android.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.service.PushService;
import com.elsavo.android.service.UserInfoBinder;
import com.elsavo.android.service.UserInfoListener;
import com.elsavo.android.service.UserInfoService;
import com.elsavo.android.util.PreferenceUtils;
import com.dalvotor.cheif.activity.R;

/**
 * 启动界面: shows the splash while UserInfoService loads the user's data (at least 2 s), then
 * opens the guide on the first run, otherwise the main screen.
 */
public class StartActivity extends BaseActivity implements UserInfoListener, ServiceConnection {

    /**
     * Holds the result of bindService, so unbindService, which throws for a connection that was
     * never bound, is only called after a successful bind.
     */
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        startService(new Intent(this, PushService.class));
        bound = bindService(new Intent(this, UserInfoService.class), this,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast expects the binder handed out by UserInfoService. The listener is set before
        // startLoading so that the completion callback has somewhere to go.
        UserInfoService service = ((UserInfoBinder) binder).getService();
        service.setListener(this);
        service.startLoading();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * The service has already cleared the stored user; the app goes on logged out.
     */
    @Override
    public void onLoginExpired() {
        openNextScreen();
    }

    @Override
    public void onComplete() {
        openNextScreen();
    }

    private void openNextScreen() {
        // A missing preference counts as the first run, so a fresh install always goes to the
        // guide.
        if (PreferenceUtils.getBoolean(this, "sp_user_guide", true)) {
            startActivityFor(GuideActivity.class);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // MainActivity gets the IsGetData extra only when the application reports that no data
            // was fetched today; otherwise the extra is left off.
            if (!application.isDataFetchedToday()) {
                intent.putExtra("IsGetData", true);
            }
            startActivity(intent);
        }
        // The splash is finished in both branches, so Back from the next screen does not return to
        // it.
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(this);
            bound = false;
        }
        super.onDestroy();
    }
}
