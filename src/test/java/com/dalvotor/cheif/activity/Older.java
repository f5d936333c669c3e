/*
 * Shared setup and small actions for the tests of this package. reset must run first in each test:
 * it clears the stub server and the static fields the app keeps between screens, so one test's
 * login or picks cannot reach the next. account creates MOBILE on the server and fills its profile
 * through direct HTTP calls, login opens LoginActivity2 from Home and logs in through the screens,
 * and home does both in that order. The remaining methods wrap Robolectric shadows for toasts,
 * focus, results and started intents.
 */
package com.dalvotor.cheif.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;
import com.dalvotor.cheif.utils.HttpUtils;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.GuideActivity;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The older family's user, as its own screens make one: an account with a profile, logged in
 * through LoginActivity2 from HomeActivity. Plus the small moves every test of this family makes.
 */
final class Older {

    /**
     * The single user every test logs in as; tests compare welcome toasts and stored values
     * against these.
     */
    static final String MOBILE = "13800000001", PASSWD = "123456", NAME = "张伟";

    private Older() {
    }

    /** Fresh server state; the app's process-wide singletons start over as in a new process. */
    static void reset() throws Exception {
        backend.StubServer.reset();
        // Static fields last as long as the JVM, so without these assignments values from one test
        // would carry into the next one in the same run.
        ChiefPolicyDB.mcpDB = null;
        StaticInfo.isSplashOtherLogin = false;
        StaticInfo.CompanyId = "0";
        StaticInfo.isFristAddCompany = false;
        StaticInfo.Departs = null;
        StaticInfo.PlaceId = null;
        StaticInfo.groupList = null;
        StaticInfo.isSplash = false;
        StaticInfo.OTHER_LOGIN = false;
        StaticInfo.isPerasonl = true;
        StaticInfo.infos = 0;
        StaticInfo.UserInfo = "";
        StaticInfo.JOB = null;
        com.dalvotor.cheif.utils.Utils.onRvcLand = null;
    }

    static String get(String path) {
        // Goes through the app's own HttpUtils to the test server, so responses are read as the
        // app reads them.
        return HttpUtils.getNewResult(RuntimeEnvironment.getApplication(), "http://203.0.113.10:88/" + path);
    }

    /** An account whose profile has a name (set as PersonSetActivity does), logged in from Home. */
    static HomeActivity home() throws Exception {
        account();
        return login();
    }

    static void account() throws Exception {
        backend.StubServer.addAccount(MOBILE, PASSWD);
        // Logs in at the server only to get a token, which the profile update needs to give the
        // account its name; name and sex are URL-encoded because they are not ASCII.
        String token = new JSONObject(get("user/login?user=" + MOBILE + "&passwd=" + PASSWD + "&imei="))
                .getString("token");
        get("loginuser/update_profile?token=" + token + "&imei=&realname=" + URLEncoder.encode(NAME, "UTF-8")
                + "&mobile=" + MOBILE + "&sex=" + URLEncoder.encode("男", "UTF-8") + "&job_id=&company_id=&code=");
    }

    /** The app's own first start: SplashActivity fills the local DB (regions, industries), then guide and Home. */
    static HomeActivity start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The guide screen comes between splash and Home on a first start.
        Screens.next(GuideActivity.class);
        return Screens.next(HomeActivity.class);
    }

    static HomeActivity login() throws Exception {
        return login(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    /** Home, where a tap on a button that needs a user opens LoginActivity2; logs in there. */
    static HomeActivity login(HomeActivity home) throws Exception {
        home.findViewById(R.id.home_policy_book).performClick();
        LoginActivity2 login = Screens.next(LoginActivity2.class);
        ((EditText) login.findViewById(R.id.login_name)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.login_psw)).setText(PASSWD);
        login.findViewById(R.id.login_login).performClick();
        // The login screen finishes only after a successful login; the same Home instance is
        // returned for further taps.
        Screens.waitFor(login::isFinishing);
        return home;
    }

    /** Taps a row of a list as a user would. */
    static void tap(ListView list, int position) {
        // Builds the row view from the adapter and passes the position as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Hands a finished screen's result back, with its request code, to the screen that started it for a result. */
    static void result(Activity caller, Activity done) {
        IntentForResult started;
        // Started-for-result entries form a queue; entries are skipped until the one whose intent
        // is the very object the finished screen holds, and an AssertionError is thrown if the
        // queue runs out first.
        do {
            started = shadowOf(caller).getNextStartedActivityForResult();
            if (started == null) {
                throw new AssertionError(done.getClass().getSimpleName() + " was not started for a result");
            }
        } while (started.intent != done.getIntent());
        // Delivers the caller's own request code together with the finished screen's result code
        // and intent.
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
    }

    /** A tap into a text field; Robolectric's activities report focus only when told. */
    static EditText focus(Activity activity, int id) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        return field;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent nextIntent() {
        // Peeking leaves the intent queued, so a later Screens.next can still consume it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}
