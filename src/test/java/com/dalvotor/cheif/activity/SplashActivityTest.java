/*
 * Robolectric tests for SplashActivity's start paths. A first start fills the ChiefPolicyDB lists,
 * sets isGuide and starts the service, and a second launch leaves the lists as they were. A device
 * id of "0" ends the splash with no next screen, and a pause and resume during loading still opens
 * Home only once. With a saved account the splash logs in by itself (the start helper). The
 * trial-state dialog is read through dialogText, and Home shows badges or, after the trial, a buy
 * dialog that leads to payment.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dalvotor.cheif.models.ExtraInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;
import com.dalvotor.cheif.utils.Tools;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.Screens;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Older.reset();
    }

    @Test
    public void firstStartFillsLocalDbAndShowsGuide() throws Exception {
        Older.start();
        ChiefPolicyDB db = ChiefPolicyDB.getInstance(Older.app());
        assertFalse(db.selectAllGovern().isEmpty());
        assertFalse(db.selectAllProvince().isEmpty());
        // The city lookup takes the province code as a string, so the first province's numeric
        // code is turned into text.
        assertFalse(db.selectCityByProvince(db.selectAllProvince().get(0).getCode() + "").isEmpty());
        assertFalse(db.selectWorktype().isEmpty());
        ExtraInfo trade = db.selectWorktype().get(0);
        // Looking a trade up by its code must give back the name stored with it.
        assertEquals(trade.getName(), db.selectTradeNameByCode(trade.getCode() + ""));
        assertFalse(db.selectJobtype().isEmpty());
        assertEquals("1", Tools.getPre(Older.app(), "isGuide"));
        assertEquals("com.dalvotor.cheif.service.ElsavoService",
                shadowOf(Older.app()).getNextStartedService().getAction());

        // The next launch finds the lists unchanged since the saved times and adds nothing.
        int provinces = db.selectAllProvince().size();
        String code = db.selectAllProvince().get(0).getCode() + "";
        int cities = db.selectCityByProvince(code).size();
        // Relaunches the splash with the saved state and waits for Home, so the list refresh has
        // run before the counts are compared.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.next(HomeActivity.class);
        assertEquals(provinces, db.selectAllProvince().size());
        assertEquals(cities, db.selectCityByProvince(code).size());
    }

    @Test
    public void imeiZeroStopsAtSplash() throws Exception {
        // Makes the device id "0"; the splash must then finish and start no further screen.
        shadowOf((TelephonyManager) Older.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.waitFor(splash::isFinishing);
        assertNull(Older.nextIntent());
    }

    /** The screen goes off and on while the splash loads: the loading runs once and Home opens once. */
    @Test
    public void pauseWhileLoadingOpensHomeOnce() throws Exception {
        Tools.setPre(Older.app(), "isGuide", "1");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pausing and resuming mid-load stands in for the screen going off and on.
        splash.pause().resume();
        CountDownLatch loaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);// runs after every loading started so far
        Screens.waitFor(() -> loaded.getCount() == 0);
        Screens.next(HomeActivity.class);
        // Nothing else is queued after the one Home, so the resume did not open it a second time.
        assertNull(Older.nextIntent());
    }

    /** The user logged in on an earlier run (the guide was seen then); this start logs in by itself. */
    private HomeActivity start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Screens.next(HomeActivity.class);
    }

    /**
     * Fails unless the latest dialog is still showing, and only then reads its message text.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_to_buy_text)).getText().toString();
    }

    @Test
    public void savedAccountInTrialLandsOnHomeWithBadges() throws Exception {
        Older.home();
        Tools.setPre(Older.app(), "isGuide", "1");
        BaseApplication.getInstance().onCreate();// a new process: the login stays in both families
        // Subscribes to a keyword with the saved session token before the start; the keyword is
        // URL-encoded because it is not ASCII.
        Older.get("policy/subscribe_keyword?token=" + Tools.getPre(Older.app(), "SessionId") + "&keyword="
                + URLEncoder.encode("专项资金", "UTF-8"));
        HomeActivity home = start();
        assertEquals("1", Older.text(home, R.id.home_message_counts));
        assertEquals("1", Older.text(home, R.id.home_policy_counts));
        // While the trial runs, OverTime stays "0" and the saved password is kept.
        assertTrue(dialogText().contains("15"));
        assertEquals("0", Tools.getPre(Older.app(), "OverTime"));
        assertEquals(Older.PASSWD, Tools.getPre(Older.app(), "UserPsw"));
    }

    @Test
    public void trialOverGetsBuyDialogAndTheLimitsStay() throws Exception {
        Older.home();
        Tools.setPre(Older.app(), "isGuide", "1");
        // Moving the registration date 20 days back makes the trial count as ended, so OverTime
        // becomes "1" and the user has 0 days left.
        backend.StubServer.setRegisterDate(Older.MOBILE, LocalDate.now().minusDays(20));
        HomeActivity home = start();
        assertTrue(dialogText().contains("试用期已结束"));
        assertEquals("1", Tools.getPre(Older.app(), "OverTime"));
        assertEquals(0, BaseApplication.getInstance().userInfo.getLeftDays());
        // The dialog's buy button opens the payment screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_to_buy_go).performClick();
        Screens.next(PaymentActivity.class);
        // Even after the trial has ended, the policy book still opens, and its screen lists the
        // 工作动态类 category.
        home.findViewById(R.id.home_policy_book).performClick();
        assertTrue(Screens.text(Screens.next(BookPolicyDemo3.class)).contains("工作动态类"));
    }
}
