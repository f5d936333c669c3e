/*
 * Robolectric tests of the new-policy reminder. A boot broadcast starts PushService, which checks
 * the user's subscribed books once the reminder time has passed and posts notification 1 when they
 * have new policies. The reminder time is set through the remind screen reached from the
 * subscriptions. The last push time kept in preferences serves as the sign that a check ran. setUp
 * shifts the default time zone so local time is near noon, which puts 0:00 behind and 23:59 ahead;
 * tearDown restores the zone.
 */
package com.elsavo.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TimePicker;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.LoggedInUser;
import com.elsavo.android.activity.MainActivity;
import com.elsavo.android.activity.RemindActivity;
import com.elsavo.android.activity.book.BookActivity;
import com.elsavo.android.activity.book.BookActivityTest;
import com.elsavo.android.util.PreferenceUtils;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class PushServiceTest {

    /**
     * Captured before setUp changes it, so tearDown can put back the JVM-wide default for later
     * tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Context app;
    private BookActivity book;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Local time near noon, so "later today" always exists.
        long minute = System.currentTimeMillis() / 60000 % 1440;
        // The offset is the whole hours from now to 12:00 UTC, truncated: at 09:00 UTC, minute 540
        // gives (720 - 540) / 60 = 3, "GMT+03:00" and a local 12:00, and the result always stays
        // within an hour of noon.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (720 - minute) / 60)));
        backend.StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Logs in and opens the subscriptions screen, whose remind button remindAt taps.
        book = BookActivityTest.openBooks(LoggedInUser.logIn());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** The reminder time, set on the remind screen reached from the subscriptions. */
    private void remindAt(int hour, int minute) throws Exception {
        book.findViewById(R.id.book_ibtn_remind).performClick();
        RemindActivity remind = Screens.next(RemindActivity.class);
        remind.findViewById(R.id.remind_layout_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((TimePicker) time.findViewById(R.id.dialog_remind_time_tp_time)).setCurrentHour(hour);
        ((TimePicker) time.findViewById(R.id.dialog_remind_time_tp_time)).setCurrentMinute(minute);
        time.findViewById(R.id.dialog_remind_time_btn_ok).performClick();
    }

    /** The device starts: the boot broadcast starts the push service, which is then run. */
    private PushService boot() throws Exception {
        // Addressed to the app's own package, so it reaches the app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Robolectric only records a started service, so the test waits for the start and checks
        // that it names PushService. It then creates the service and delivers onStartCommand
        // itself with that intent.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(PushService.class, start).create().startCommand(0, 1).get();
    }

    private long lastPush() {
        // The tests treat 0 as "no check yet" and wait on it when no notification is expected.
        return PreferenceUtils.getLong(app, "sp_user_remind_last_push_time");
    }

    @Test
    public void remindsOfNewPoliciesAtTheSetTime() throws Exception {
        BookActivityTest.addKeyword(book, "专项资金");
        remindAt(0, 0);
        boot();
        Screens.waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        Notification notification = shadowOf(notifications).getNotification(1);
        // The notification's tap intent marks its source as newPolicy; opening MainActivity with
        // it shows a dialog listing each keyword with its count of new policies.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("newPolicy", open.getStringExtra("from"));

        Robolectric.buildActivity(MainActivity.class, open).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        BookActivityTest.row((ListView) dialog.findViewById(R.id.dialog_select_lv_display), "专项资金  新增1条");
    }

    @Test
    public void remindsOnlyOnceADay() throws Exception {
        BookActivityTest.addKeyword(book, "专项资金");
        remindAt(0, 0);
        boot();
        Screens.waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        // Notifications are cleared and three minutes pass, so more checks can run; the added
        // keyword must still bring no second reminder that day.
        notifications.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        BookActivityTest.addKeyword(book, "人物");
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void noReminderWithoutNewPolicies() throws Exception {
        BookActivityTest.addKeyword(book, "守护青山");
        remindAt(0, 0);
        boot();
        // The push time changing shows the check ran; 守护青山 has no new policies, so nothing is
        // posted.
        Screens.waitFor(() -> lastPush() != 0);
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void noCheckBeforeTheTimeOrWhenTurnedOff() throws Exception {
        BookActivityTest.addKeyword(book, "专项资金");
        // 23:59 is still ahead of the shifted local time, so the check is not yet due.
        remindAt(23, 59);
        boot();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        remindAt(0, 0);
        // Built directly, so the same screen can turn reminders back on later.
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
        remind.findViewById(R.id.remind_layout_auto).performClick();
        // Tapping the auto row and closing its confirm dialog with cancel must leave reminders
        // off, so the boot below checks nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn_cancel).performClick();
        boot();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));

        // Had either check run, today's reminder would be spent on the first book alone.
        BookActivityTest.addKeyword(book, "人物");
        assertNull(shadowOf(notifications).getNotification(1));
        // Turning reminders back on and booting again checks both books together, which the ticker
        // counts as 3 new policies.
        remind.findViewById(R.id.remind_layout_auto).performClick();
        boot();
        Screens.waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        assertEquals("今日有3条新政策，点击查看", shadowOf(notifications).getNotification(1).tickerText.toString());
    }

    @Test
    public void goneSessionEndsTheChecks() throws Exception {
        BookActivityTest.addKeyword(book, "专项资金");
        remindAt(0, 0);
        // Resetting the server after login drops the session, so the service stops running without
        // posting anything.
        backend.StubServer.reset();
        PushService service = boot();
        Screens.waitFor(() -> !service.running);
        assertNull(shadowOf(notifications).getNotification(1));
    }
}
