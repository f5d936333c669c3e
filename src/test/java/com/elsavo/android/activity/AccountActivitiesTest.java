/*
 * End-to-end account flows that start from the main screen. They cover login leading to the
 * profile, picking a job type, the unread badge and earned points, a session ended by a login
 * elsewhere, a password change, and logout followed by a new login. Each test begins with a reset
 * StubServer holding one account and a MainActivity already set up. Helpers log in, save the
 * profile and press buttons on the latest dialog. The Screens queue of started intents carries
 * each step on to the next.
 */
package com.elsavo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.Screens;
import com.elsavo.android.entity.UserInfo;
import com.elsavo.android.service.GetBookDataService;
import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AccountActivitiesTest {

    private static final String MOBILE = "13800000004";

    /**
     * Kept as a controller so a test can drive main's pause and resume after the session ends.
     */
    private ActivityController<MainActivity> start;
    private MainActivity main;

    /** Main as the start opens it, logged out: the book refresh it starts finds no user and stays idle. */
    @Before
    public void setUp() throws Exception {
        // The server sits outside the sandbox and keeps its state across tests, so it is reset
        // before the account is added.
        backend.StubServer.reset();
        backend.StubServer.addAccount(MOBILE, "secret1");
        // Clearing the recorded services afterwards drops whatever main started during setup, so
        // later runBookRefresh and getNextStartedService calls see only services started during
        // the test.
        start = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IsGetData", true)).setup();
        main = start.get();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    /**
     * True while main shows its unread-count view; one test waits for it to appear and later
     * checks that it is hidden again.
     */
    private boolean badge() {
        return main.findViewById(R.id.main_layout_count_message).getVisibility() == View.VISIBLE;
    }

    /** Logs in from the message tile: a new user lands on the profile screen. */
    private PersonActivity loginToProfile() throws Exception {
        LoginActivity login = LoggedInUser.open(main, R.id.main_layout_message, LoginActivity.class);
        LoggedInUser.type(login, MOBILE, "secret1");
        return Screens.next(PersonActivity.class);
    }

    private static void save(PersonActivity person, String name) throws Exception {
        ((EditText) person.findViewById(R.id.person_et_name)).setText(name);
        person.findViewById(R.id.person_btn_save).performClick();
        // The profile screen finishes once the save is done, so waiting for isFinishing tells the
        // test the save went through.
        Screens.waitFor(person::isFinishing);
    }

    private static void press(int id) {
        // Takes the most recent dialog Robolectric recorded, so it must be called right after the
        // click that shows that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void profileSavesNameSexAndJobPickedFromJobTypes() throws Exception {
        PersonActivity person = loginToProfile();
        person.findViewById(R.id.person_rb_female).performClick();
        person.findViewById(R.id.person_et_jobtype).performClick();
        // The job field starts JobTypeActivity for a result. Robolectric only records it, so the
        // test builds that activity from the same intent and later hands its result back by hand.
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        JobTypeActivity jobs = Robolectric.buildActivity(JobTypeActivity.class, pick.intent).setup().get();
        ListView list = jobs.findViewById(R.id.jobtype_lv_display);
        // Three rows are expected. Row 0 leads to a list that includes the job name checked later.
        // Row 1 of that list is the pick, job id 12, and finishes the picker.
        Screens.waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        Screens.waitFor(() -> Screens.text(jobs).contains("财务负责人"));
        list.getChildAt(1).performClick();
        assertTrue(jobs.isFinishing());
        // receiveResult delivers the picker's result code and intent to person, as Android would
        // when the picker finishes.
        shadowOf(person).receiveResult(pick.intent, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
        save(person, "张三");

        // The in-memory userInfo and the database row with _id 1 are both checked, so the save
        // must update both.
        UserInfo user = person.application.userInfo;
        assertEquals("张三", user.getRealName());
        assertEquals("女", user.getSex());
        assertEquals(12, user.getJobId());
        assertEquals("财务负责人", user.getJobName());
        UserInfo saved = (UserInfo) person.dbManager.findFirst(UserInfo.class, "_id = ?", new String[] {"1"});
        assertEquals("张三", saved.getRealName());
        // Now that a user is logged in, the same tile opens MessageActivity instead of the login
        // screen.
        LoggedInUser.open(main, R.id.main_layout_message, MessageActivity.class);
    }

    @Test
    public void loginThroughTheProfileRefreshesMainUntilTheSessionEnds() throws Exception {
        save(loginToProfile(), "张三");
        // Runs the book refresh queued after login and waits for it to end; the badge should then
        // show a count of "1".
        LoggedInUser.runBookRefresh();
        Screens.waitFor(this::badge);
        assertEquals("1", ((TextView) main.findViewById(R.id.main_tv_count_message)).getText().toString());
        EarnIntegrationActivity earn = LoggedInUser.open(main, R.id.main_layout_earnpoints, EarnIntegrationActivity.class);
        // The register row appears only once the points have loaded, so its presence is the signal
        // to read both texts.
        Screens.waitFor(() -> earn.findViewById(R.id.earn_tv_register) != null);
        assertEquals("50", ((TextView) earn.findViewById(R.id.earnintegration_tv_leiji)).getText().toString());
        assertEquals("注册成功：+50积分", ((TextView) earn.findViewById(R.id.earn_tv_register)).getText().toString());

        // The same account logs in on another phone; the next request of this one ends its session.
        HttpUtils.post("user/login", "user", MOBILE, "passwd", "secret1", "imei", "another");
        // Opening the message screen makes a request with the old session. The wait below then
        // expects the app to clear token.
        LoggedInUser.open(main, R.id.main_layout_message, MessageActivity.class);
        Screens.waitFor(() -> main.application.token == null);
        // Pausing and resuming runs main's onResume again with no token, and after that the badge
        // must be hidden.
        start.pause().resume();
        assertFalse(badge());
    }

    /** More, 个人管理, 修改密码: types the old password and the new one twice and taps 确定. */
    private static ChangePswActivity changePassword(MoreActivity more, String old, String password) throws Exception {
        // The personal-management row opens a choice dialog whose second button leads to
        // ChangePswActivity.
        more.findViewById(R.id.more_layout_personalmanager).performClick();
        press(R.id.dialog_choice_btn_second);
        ChangePswActivity change = Screens.next(ChangePswActivity.class);
        ((EditText) change.findViewById(R.id.changepsw_et_old)).setText(old);
        ((EditText) change.findViewById(R.id.changepsw_et_new)).setText(password);
        ((EditText) change.findViewById(R.id.changepsw_et_renew)).setText(password);
        // Returns without waiting, so each caller decides whether to read a toast at once or to
        // wait for the screen to finish.
        change.findViewById(R.id.changepsw_btn_ok).performClick();
        return change;
    }

    @Test
    public void changePasswordFromMore() throws Exception {
        save(loginToProfile(), "张三");
        MoreActivity more = MoreActivityTest.more(main);
        ChangePswActivity change = changePassword(more, "wrong99", "newpass1");
        // The toast is read without waiting, so a wrong old password is refused on the device,
        // against the stored password, before any request.
        assertEquals("旧密码输入错误", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.changepsw_et_old)).setText("secret1");
        change.findViewById(R.id.changepsw_btn_ok).performClick();
        // The screen finishes only after the change succeeds; after that the in-memory password
        // and the saved preference both hold the new one.
        Screens.waitFor(change::isFinishing);

        assertEquals("newpass1", change.application.password);
        assertEquals("newpass1", PreferenceUtils.getString(change, "sp_user_password"));
        // The server must now give code 2 for the old password and 0 for the new one, so the
        // change reached the server and not just the app.
        assertEquals(2, HttpUtils.errorCode(HttpUtils.post("user/login", "user", MOBILE, "passwd", "secret1")));
        assertEquals(0, HttpUtils.errorCode(HttpUtils.post("user/login", "user", MOBILE, "passwd", "newpass1")));

        // The account logs in on another phone, which ends this one's session: 确定 sends the user to log in.
        HttpUtils.post("user/login", "user", MOBILE, "passwd", "newpass1", "imei", "another");
        // The old password given is the current one, so only the ended session can cause the
        // refusal; the login screen the app then starts has isFinish set.
        changePassword(more, "newpass1", "newpass2");
        assertTrue(Screens.next(LoginActivity.class).isFinish);
    }

    @Test
    public void logoutFromMoreThenLoginAgainReturnsToMain() throws Exception {
        save(loginToProfile(), "张三");
        MoreActivity more = MoreActivityTest.more(main);
        // Logout asks for confirmation. Pressing OK starts MainActivity and clears the token, its
        // preference and the user row with _id 1.
        more.findViewById(R.id.more_layout_logout).performClick();
        press(R.id.dialog_confirm_btn_ok);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        BaseApplication app = more.application;
        assertNull(app.token);
        assertNull(PreferenceUtils.getString(more, "sp_user_token"));
        assertNull(app.dbManager.findFirst(UserInfo.class, "_id = ?", new String[] {"1"}));

        LoginActivity login = LoggedInUser.open(main, R.id.main_layout_message, LoginActivity.class);
        // Drops services recorded earlier, so the check below sees the first service this login
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        LoggedInUser.type(login, MOBILE, "secret1");
        Screens.waitFor(login::isFinishing);
        assertEquals(GetBookDataService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // With the profile already saved, a second login starts the book refresh and no new
        // screen, and the name comes back even though the row was deleted at logout.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("张三", app.userInfo.getRealName());
    }
}
