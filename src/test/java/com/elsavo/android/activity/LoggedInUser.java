/*
 * Helpers that bring the app to a logged-in state through its real screens. They also drive the
 * steps the emulated platform leaves out: running a started service, and sending touch gestures to
 * the main screen's tiles. logIn and restart both end with runBookRefresh, so callers get a
 * MainActivity whose background loading has finished.
 */
package com.elsavo.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.Screens;
import com.elsavo.android.service.GetBookDataService;
import com.elsavo.android.util.PreferenceUtils;

import org.robolectric.Robolectric;

/** A new user who logs in and completes the profile through the app's own screens. */
public final class LoggedInUser {

    public static final String MOBILE = "13700000001", PASSWD = "secret1";

    private LoggedInUser() {
    }

    /** Creates the account, logs in from the main screen's message tile and saves the name the app then asks for. */
    public static MainActivity logIn() throws Exception {
        // The account is created before main is built, because the login below must find it on the
        // server.
        backend.StubServer.addAccount(MOBILE, PASSWD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = open(main, R.id.main_layout_message, LoginActivity.class);
        type(login, MOBILE, PASSWD);
        PersonActivity person = Screens.next(PersonActivity.class);
        ((EditText) person.findViewById(R.id.person_et_name)).setText("张三");
        person.findViewById(R.id.person_btn_save).performClick();
        Screens.waitFor(person::isFinishing);
        // Runs the service the login and profile save queued, so main's data is loaded before the
        // caller gets main.
        runBookRefresh();
        return main;
    }

    /** Starts the app again from its launcher screen (guide already seen), which loads the user's points and books, and runs the book refresh. */
    public static MainActivity restart() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        // Setting the guide flag to false sends StartActivity straight to MainActivity, which
        // Screens.next requires, instead of to GuideActivity.
        PreferenceUtils.putBoolean(app, "sp_user_guide", false);
        // The binder is registered before StartActivity is set up, so any bind that screen makes
        // finds UserInfoService's binder.
        Screens.bindUserInfoService();
        Robolectric.buildActivity(StartActivity.class).setup();
        MainActivity main = Screens.next(MainActivity.class);
        runBookRefresh();
        return main;
    }

    /** Runs the book refresh the app started, as Android would (Robolectric only records it), and waits for its end. */
    public static void runBookRefresh() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        // Drains the whole queue: getNextStartedService removes each intent, so the loop ends at
        // null, and services of any other class are dropped without running.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (GetBookDataService.class.getName().equals(intent.getComponent().getClassName())) {
                // Creates the service from the recorded intent and calls onStartCommand with flags
                // 0 and start id 1.
                Robolectric.buildService(GetBookDataService.class, intent).create().startCommand(0, 1);
            }
        }
        // Even if no refresh was queued, the wait still returns as soon as initializing is false,
        // within waitFor's 10 s.
        Screens.waitFor(() -> !app.initializing);
    }

    /** Types the account and password into the login screen and taps its login button. */
    public static void type(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_et_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
    }

    /** Touches a tile of the main screen: tiles open when the touch is released. */
    public static void touch(View view) {
        // Events go through dispatchTouchEvent rather than performClick, so the tile's touch
        // handling runs: a down at time 0 and an up at time 50, both at (1, 1) inside the view,
        // form a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Touches a tile of the main screen and returns the screen it opens. */
    public static <T extends Activity> T open(MainActivity main, int tile, Class<T> type) throws Exception {
        // next requires the next started activity to be of type, so an activity left in the queue
        // by an earlier step makes this fail.
        touch(main.findViewById(tile));
        return Screens.next(type);
    }
}
