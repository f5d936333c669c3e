/*
 * Covers the home screen: grid buttons and the screens they open, the redirect to the profile for
 * a fresh login, double back to exit, downloading a newer version, the restart and reminder on a
 * new day, and the policy broadcasts. opened clears the queue of started activities before a tap,
 * so it returns exactly the screen that tap opened.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dalvotor.cheif.service.ElsavoService;
import com.dalvotor.cheif.service.UpdateService;
import com.dalvotor.cheif.utils.Tools;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.InviteActivity;
import com.elsavo.android.activity.MoreActivity;
import com.elsavo.android.activity.SearchActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Older.reset();
    }

    /** The screen a tap opens. */
    private static String opened(HomeActivity home, int id) {
        shadowOf(Older.app()).clearNextStartedActivities();
        home.findViewById(id).performClick();
        return shadowOf(Older.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void gridButtonsOpenTheirScreens() throws Exception {
        HomeActivity home = Older.home();
        // ids and screens are parallel arrays: the button at index i must open the screen at index
        // i, so both keep the same order and length.
        int[] ids = {R.id.home_policy_book, R.id.home_new_policy, R.id.home_hot_policy, R.id.home_object,
                R.id.home_favorites, R.id.home_news, R.id.home_omission, R.id.home_more, R.id.home_top_search,
                R.id.home_search, R.id.home_top_logo, R.id.tv_home_city};
        Class<?>[] screens = {BookPolicyDemo3.class, PolicyConsultActivity.class, MavinActivity.class,
                InstitutionActivity.class, InviteActivity.class, MessageActivity3.class, ObjectBookedActivity.class,
                MoreActivity.class, SearchActivity.class, FilterActivity.class, AboutUsActivity.class,
                HomeSelectCityActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), opened(home, ids[i]));
        }
    }

    @Test
    public void gridAsksForTheProfileFirst() throws Exception {
        // The account is added straight to the stub with no profile, so a grid tap sends the user
        // to PersonSetActivity instead.
        backend.StubServer.addAccount(Older.MOBILE, Older.PASSWD);
        HomeActivity home = Older.login();
        assertEquals(PersonSetActivity.class.getName(), opened(home, R.id.home_news));
    }

    @Test
    public void backTwiceExits() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // The first back press only warns with a toast; the second one closes Home.
        assertEquals("再按一次退出程序", Older.toast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerVersionIsDownloaded() throws Exception {
        // The installed version is set below the 1.0.0 offered at start, so the update dialog
        // appears.
        shadowOf(Older.app().getPackageManager()).getInternalMutablePackageInfo(Older.app().getPackageName()).versionName = "0.9.0";
        Older.start();
        GlobalFlagDialog ask = Screens.next(GlobalFlagDialog.class);
        assertTrue(Screens.text(ask).contains("1.0.0"));
        shadowOf(Older.app()).clearStartedServices();
        ask.findViewById(R.id.flag_btn_ok).performClick();
        Intent start = shadowOf(Older.app()).getNextStartedService();
        assertEquals("service.UpdateService", start.getAction());
        // Robolectric records the started service without running it, so the service is built by
        // hand with the same intent.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        Screens.waitFor(() -> Older.nextIntent() != null);
        // An ACTION_VIEW intent follows a finished download, and the apk file must exist and not
        // be empty.
        assertEquals(Intent.ACTION_VIEW, Older.nextIntent().getAction());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "sxzcg/download/sxzcg-v1.0.0_android.apk").length() > 0);
    }

    @Test
    public void newDayRestartsAndRemindsOfTodaysBooks() throws Exception {
        Older.account();
        String token = new JSONObject(Older.get("user/login?imei=&user=" + Older.MOBILE + "&passwd=" + Older.PASSWD)).getString("token");
        // Subscribing to org 101 gives the reminder something to list.
        Older.get("policy/subscribe?org_id=101&token=" + token);
        HomeActivity yesterday = Older.login();
        // A stored nowDate different from today and a reminder time of 0:00 make the service treat
        // this as a new day whose reminder is already due.
        Tools.setPre(Older.app(), "nowDate", "000101");
        Older.app().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("set_time", "0:00").commit();
        Robolectric.buildService(ElsavoService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) Older.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitFor(() -> shadowOf(manager).getNotification(1) != null);
        // The new day closes the old Home and posts notification 1.
        assertTrue(yesterday.isFinishing());
        // The notification's saved intent opens Home, which shows the reminder for today's
        // subscribed policies; OK leads on to PolicyConsultActivity.
        Intent open = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        shadowOf(Older.app()).clearNextStartedActivities();
        Robolectric.buildActivity(HomeActivity.class, open).setup();
        IntroduceRemindDialog remind = Screens.next(IntroduceRemindDialog.class);
        assertTrue(Screens.text(remind).contains("国家发展改革部"));
        remind.findViewById(R.id.btn_introduce_ok).performClick();
        Screens.next(PolicyConsultActivity.class);
    }

    @Test
    public void policyBroadcastsAreHandled() throws Exception {
        com.dalvotor.cheif.models.StaticInfo.mUsername = Older.MOBILE;
        for (String action : new String[] {"nonet", "nologin", "nodata"}) {
            // Together the three broadcasts leave the network toast, clear the stored username,
            // start the PolicyReceive service in this package, and start no activity.
            Older.app().sendBroadcast(new Intent("com.hbr.policy." + action));
        }
        Screens.waitFor(() -> Older.toast() != null);
        assertEquals("未搜寻到网络，请检查是否有其他应用屏蔽了此权限！", Older.toast());
        assertEquals("", com.dalvotor.cheif.models.StaticInfo.mUsername);
        Intent service = shadowOf(Older.app()).getNextStartedService();
        assertEquals(Older.app().getPackageName(), service.getPackage());
        assertEquals("com.dalvotor.cheif.service.PolicyReceive", service.getAction());
        assertEquals(null, Older.nextIntent());
    }
}
