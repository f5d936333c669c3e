/*
 * Checks where the start screen leads: the guide on a first run, the home screen after that, a
 * logged-in user's badge counts, the new-policy dialog, a session ended elsewhere, and exiting
 * with two back presses. Tests log in through the real login screen and subscribe books with
 * HttpUtils. They then compare what the home screen shows with what the same server endpoints
 * return, so expected numbers are read from the server rather than written as constants.
 * Screens.waitFor polls until background work lands, and shadowOf(app) reads and clears the
 * activities the app has started.
 */
package com.elsavo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.Screens;
import com.elsavo.android.entity.UserInfo;
import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.PreferenceUtils;

import java.security.Permission;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class StartActivityTest {

    /**
     * Credentials that logInWithBooks registers on the server; the stale-session test uses them
     * again to log in from another device.
     */
    private static final String MOBILE = "13800000001", PASSWD = "secret1";
    private BaseApplication app;

    @Before
    public void setUp() throws Exception {
        backend.StubServer.reset();
        // Bound after the server reset and before any screen is built, in every test.
        Screens.bindUserInfoService();
        app = BaseApplication.getInstance();
    }

    /** Logs in on the login screen, subscribes a level and a keyword book with today's policies, marks the guide seen. */
    private void logInWithBooks() throws Exception {
        backend.StubServer.addAccount(MOBILE, PASSWD);
        // setup takes the login screen through create, start and resume, so it is ready for
        // typing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoggedInUser.type(login, MOBILE, PASSWD);
        // The login screen finishes once the login goes through. Waiting here keeps the
        // subscriptions below from being posted before the session exists.
        Screens.waitFor(login::isFinishing);
        // Drops the activities the login started, so a later Screens.next or
        // getNextStartedActivity does not pick up the home screen from this login.
        shadowOf(app).clearNextStartedActivities();
        // Each post must return errorCode 0 or the test stops here. They give the user a level
        // book for org ids 101 and 103 and a keyword book, which the later count checks rely on.
        assertEquals(0, HttpUtils.errorCode(HttpUtils.post("policy/subscribe", "org_id", "101,103")));
        assertEquals(0, HttpUtils.errorCode(HttpUtils.post("policy/subscribe_keyword", "keyword", "中小企业")));
        // Sets sp_user_guide to false before any start; the tests that call this expect to land on
        // MainActivity rather than GuideActivity.
        PreferenceUtils.putBoolean(app, "sp_user_guide", false);
    }

    /**
     * Builds the start screen and returns the home screen it goes on to start.
     */
    private static MainActivity start() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        return Screens.next(MainActivity.class);
    }

    private static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Swipes to the guide's last page and taps its start button, as a user would. */
    public static void tapStartOnLastPage(GuideActivity guide) {
        ViewPager pager = guide.findViewById(R.id.guide_svp_pager);
        // Index 3 is treated as the last page. The pager may hold several pages as children, so
        // the loop clicks the start button of whichever child shows it.
        pager.setCurrentItem(3);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start = pager.getChildAt(i).findViewById(R.id.item_guide_btn_start);
            // Only a visible start button is clicked, so pages that hide theirs are skipped.
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
            }
        }
    }

    @Test
    public void firstRunGoesThroughGuideToMainThenSecondStartStraightToMain() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        GuideActivity guide = Screens.next(GuideActivity.class);
        tapStartOnLastPage(guide);
        MainActivity main = Screens.next(MainActivity.class);
        // The home screen lists the subscription tile and the four policy types, joined by
        // newlines as Screens.text returns them.
        assertTrue(Screens.text(main).contains("政策订阅\n项目资金类\n政策公文类\n工作动态类\n招标采购类"));
        main = start();
        // On the second start the guide is skipped, and the home screen is started with IsGetData
        // set to true.
        assertTrue(main.getIntent().getBooleanExtra("IsGetData", false));
    }

    @Test
    public void loggedInStartShowsUnreadAndNewPolicyCounts() throws Exception {
        logInWithBooks();
        MainActivity main = LoggedInUser.restart();
        // Waits for both the day's fetch and the message badge, since the counts arrive in the
        // background after the restart.
        Screens.waitFor(() -> app.isDataFetchedToday() && shown(main, R.id.main_layout_count_message));
        JSONArray level = new JSONObject(HttpUtils.post("policy/subscribe_list")).getJSONArray("detail");
        JSONArray keyword = new JSONObject(HttpUtils.post("policy/keyword_subscribe_list")).getJSONArray("detail");
        int[] badges = {R.id.main_tv_count_type_one, R.id.main_tv_count_type_two, R.id.main_tv_count_type_three,
                R.id.main_tv_count_type_four};
        int total = 0;
        for (int type = 1; type <= 4; type++) {
            // Index 1 of each detail array holds counts keyed "1" to "4", and a type's badge
            // expects the level count plus the keyword count. For example, 2 and 1 give a badge of
            // "3" with its parent visible, while 0 and 0 give "0" with the parent not visible.
            int count = level.getJSONObject(1).getInt("" + type) + keyword.getJSONObject(1).getInt("" + type);
            TextView badge = main.findViewById(badges[type - 1]);
            assertEquals(count > 0, ((View) badge.getParent()).getVisibility() == View.VISIBLE);
            assertEquals(count > 0 ? "" + count : "0", badge.getText().toString());
            total += count;
        }
        // At least one type must have news. Otherwise every badge check above would pass on hidden
        // badges alone.
        assertTrue(total > 0);
        // The message badge shows the server's unread count as plain text.
        String unread = "" + new JSONObject(HttpUtils.post("message/count")).getInt("unread");
        assertEquals(unread, ((TextView) main.findViewById(R.id.main_tv_count_message)).getText().toString());
    }

    @Test
    public void newPolicyNoticeOpensMainWithTheNewPolicyDialog() throws Exception {
        logInWithBooks();
        // The start flow runs once before the home screen is built with the extra.
        start();
        // The from extra set to newPolicy is what makes the home screen open the dialog, so this
        // activity is built directly with that intent.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", "newPolicy"))
                .setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("今日新增政策", ((TextView) dialog.findViewById(R.id.dialog_select_tv_title)).getText().toString());
        ListView rows = dialog.findViewById(R.id.dialog_select_lv_display);
        JSONArray books = new JSONObject(HttpUtils.post("policy/subscribe_list")).getJSONArray("booker");
        JSONObject book = books.getJSONObject(0);
        // The first row joins the first book's title and its new_count. A book titled T with 5 new
        // reads "T  新增5条".
        assertEquals(book.getString("title") + "  新增" + book.getInt("new_count") + "条", rows.getAdapter().getItem(0));
        assertEquals(2, rows.getAdapter().getCount());
        // The rows are readable: the panel is far lighter than their text.
        TypedArray panel = dialog.getContext().obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        int text = ((TextView) rows.getAdapter().getView(0, null, rows)).getCurrentTextColor();
        // Luminance runs from 0 to 1. A gap above 0.5 between the theme background and the row
        // text means dark text on a light panel.
        assertTrue(Color.luminance(panel.getColor(0, 0)) - Color.luminance(text) > 0.5f);

        // A row opens the book's policies of its first type with news, with that type's counts.
        rows.performItemClick(null, 0, 0);
        Intent list = shadowOf(app).getNextStartedActivity();
        String type = "" + list.getIntExtra("type", 0);
        JSONArray detail = book.getJSONArray("detail");
        // Detail index 1 holds today's counts and index 0 the earlier ones. So for a type with 4
        // earlier and 2 new, the list gets bookTodayCount 2 and bookTotalCount 6.
        assertEquals(detail.getJSONObject(1).getInt(type), list.getIntExtra("bookTodayCount", -1));
        assertEquals(detail.getJSONObject(0).getInt(type) + detail.getJSONObject(1).getInt(type),
                list.getIntExtra("bookTotalCount", -1));
    }

    @Test
    public void staleSessionClearsUserAndTilesAskForLogin() throws Exception {
        logInWithBooks();
        // The same account logs in on another phone: the server ends this session.
        HttpUtils.post("user/login", "user", MOBILE, "passwd", PASSWD, "imei", "another");
        Robolectric.buildActivity(StartActivity.class).setup();
        // Waits until the start screen has launched a screen, so the session check has already
        // answered.
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The token in memory, the stored token and the saved user row with _id 1 must all be
        // gone.
        assertNull(app.token);
        assertNull(PreferenceUtils.getString(app, "sp_user_token"));
        assertNull(app.dbManager.findFirst(UserInfo.class, "_id = ?", new String[]{"1"}));
        MainActivity main = Screens.next(MainActivity.class);
        // With the user cleared, a tile that needs a login opens LoginActivity instead of its own
        // screen.
        assertTrue(LoggedInUser.open(main, R.id.main_layout_message, LoginActivity.class).isFinish);
        assertFalse(shown(main, R.id.main_layout_count_message) || shown(main, R.id.main_layout_count_type_one));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only shows the hint toast and leaves the screen running.
        main.onBackPressed();
        assertEquals("再按一次返回键,可直接退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager none = System.getSecurityManager();
        // This manager allows every permission check, so installing it and later restoring the old
        // one is not refused. It turns System.exit into a SecurityException that carries the
        // status, so the test sees the exit without the JVM stopping.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            // Reached only if the second press returned without calling exit.
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so later tests run without the exit trap, even if an assertion
            // here failed.
            System.setSecurityManager(none);
        }
        // The activity is also marked finishing by the second press.
        assertTrue(main.isFinishing());
    }
}
