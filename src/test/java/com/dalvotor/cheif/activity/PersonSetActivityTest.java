/*
 * Exercises PersonSetActivity, the profile form that a user without a name is sent to. fromHome()
 * logs in through the login screen that Home's news button opens, then taps the same button again
 * to land on the form. It keeps the Home controller so a test can pause and resume Home later.
 * save() clicks save and waits for a given toast, and profile() checks what the server stored by
 * logging in afresh each time. Tests cover a first full save, each validation refusal in turn, a
 * number starting with 17, and registration from an invitation download.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dalvotor.cheif.utils.Tools;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.JobTypeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class PersonSetActivityTest {

    /**
     * Set by fromHome(); it lets a test pause and resume Home after the profile is saved.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        Older.reset();
    }

    /** Logs in from Home; a user without a name is then sent to the profile by Home's buttons. */
    private PersonSetActivity fromHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.home_news).performClick();
        LoginActivity2 login = Screens.next(LoginActivity2.class);
        ((EditText) login.findViewById(R.id.login_name)).setText(Older.MOBILE);
        ((EditText) login.findViewById(R.id.login_psw)).setText(Older.PASSWD);
        login.findViewById(R.id.login_login).performClick();
        // Waiting for the login screen to finish makes the second tap happen with the user already
        // logged in.
        Screens.waitFor(login::isFinishing);
        home.get().findViewById(R.id.home_news).performClick();
        return Screens.next(PersonSetActivity.class);
    }

    private static JSONObject profile() throws Exception {
        // Logs in again for a fresh token on every call, so the check reads the server's copy
        // rather than the app's.
        String token = new JSONObject(Older.get("user/login?imei=&user=" + Older.MOBILE + "&passwd=" + Older.PASSWD)).getString("token");
        return new JSONObject(Older.get("loginuser/profile?token=" + token));
    }

    private static void type(PersonSetActivity person, int id, String text) {
        ((EditText) person.findViewById(id)).setText(text);
    }

    private static void save(PersonSetActivity person, String toast) throws Exception {
        person.findViewById(R.id.personal_set_save).performClick();
        // Polls until the given toast is the latest one, since save results may arrive after the
        // click.
        Screens.waitFor(() -> toast.equals(Older.toast()));
    }

    @Test
    public void newUserSetsNameSexAndJobThenGetsCompanyChooser() throws Exception {
        backend.StubServer.addAccount(Older.MOBILE, Older.PASSWD);
        PersonSetActivity person = fromHome();
        type(person, R.id.personal_set_name, "李四");
        ((RadioButton) person.findViewById(R.id.personal_set_woman)).setChecked(true);
        person.findViewById(R.id.personal_profession_chose).performClick();
        JobTypeActivity jobs = Screens.next(JobTypeActivity.class);
        ListView list = jobs.findViewById(R.id.jobtype_lv_display);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Row 0 is tapped twice before the chooser is required to be finishing. getView builds a
        // new row view for each tap.
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(jobs.isFinishing());
        // The form is resumed by hand so it shows the job picked on the finished chooser before
        // its label is read.
        new android.app.Instrumentation().callActivityOnResume(person);
        assertEquals("总经理", Older.text(person, R.id.personal_profession_chose));
        save(person, "设置成功！");
        Screens.waitFor(person::isFinishing);
        JSONObject profile = profile();
        assertEquals("李四", profile.getString("realname"));
        assertEquals("女", profile.getString("sex"));
        // The server stores the first job row as job_id 11.
        assertEquals(11, profile.getInt("job_id"));
        Screens.waitFor(() -> "李四".equals(com.elsavo.android.BaseApplication.getInstance().userInfo.getRealName()));

        // Resuming Home after the save makes it show the company dialog, whose create button leads
        // to CompanyManagerActivity.
        home.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.company_dialog_creat).performClick();
        Screens.next(CompanyManagerActivity.class);
    }

    @Test
    public void refusesEmptyNameBadPhoneAndWrongInviteCodes() throws Exception {
        // A second account is registered first; the asserted inviter shows that code 100001
        // resolves to it.
        backend.StubServer.addAccount("13900000004", Older.PASSWD);
        backend.StubServer.addAccount(Older.MOBILE, Older.PASSWD);
        PersonSetActivity person = fromHome();
        // Each save is refused by one check at a time, in this order: empty name, bad phone, own
        // invite code, unknown code.
        save(person, "请填写您的姓名!");
        type(person, R.id.personal_set_name, "李四");
        type(person, R.id.personal_set_phone, "12345");
        save(person, "请输入有效的11位手机号码!");
        type(person, R.id.personal_set_phone, Older.MOBILE);
        type(person, R.id.personal_profession_intview, Tools.getPre(person, "invite_code"));
        save(person, "抱歉！不能填写自己的邀请码。");
        type(person, R.id.personal_profession_intview, "999999");
        save(person, "设置异常，请检查信息");
        assertFalse(person.isFinishing());
        // The refused saves left the server profile without a name.
        assertEquals("", profile().getString("realname"));
        type(person, R.id.personal_profession_intview, "100001");
        save(person, "设置成功！");
        assertEquals("13900000004", profile().getString("inviter"));
    }

    @Test
    public void savesAMobileNumberStartingWith17() throws Exception {
        backend.StubServer.addAccount(Older.MOBILE, Older.PASSWD);
        PersonSetActivity person = fromHome();
        type(person, R.id.personal_set_name, "李四");
        type(person, R.id.personal_set_phone, "17712345678");
        save(person, "设置成功！");
        assertEquals("17712345678", profile().getString("mobile"));
    }

    /** Installed from an invitation download (an APK named after the inviter's code): registration binds the inviter. */
    @Test
    public void invitedDownloadNamesTheInviter() throws Exception {
        Older.account();
        Properties config = new Properties();
        // The test classpath's config names an APK. A copy of it is placed in the external
        // download folder under a name carrying code 100001.
        config.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        File download = new File(Environment.getExternalStorageDirectory(), "download");
        download.mkdirs();
        Files.copy(new File(config.getProperty("android_resource_apk")).toPath(), new File(download, "sxzcg_100001.apk").toPath());
        LoginActivity2 login = org.robolectric.Robolectric.buildActivity(LoginActivity2.class).setup().get();
        login.findViewById(R.id.login_resgister).performClick();
        ((EditText) login.findViewById(R.id.userMobile)).setText("13900000005");
        login.findViewById(R.id.get_psw).performClick();
        // The test waits for the submit button to show after the code is requested.
        Screens.waitFor(() -> Older.shown(login.findViewById(R.id.post_rester)));
        ((EditText) login.findViewById(R.id.userPsw)).setText(backend.StubServer.lastCode("13900000005"));
        login.findViewById(R.id.post_rester).performClick();
        PswActivity psw = Screens.next(PswActivity.class);
        ((EditText) psw.findViewById(R.id.psw_new)).setText("abc123");
        ((EditText) psw.findViewById(R.id.psw_new_again)).setText("abc123");
        psw.findViewById(R.id.psw_post).performClick();
        PersonSetActivity person = Screens.next(PersonSetActivity.class);
        Screens.waitFor(() -> Older.shown(person.findViewById(R.id.person_bottom_layout)));
        // The inviter's code, taken from the downloaded file's name, is saved, and the invite
        // field shows the inviter's name.
        assertEquals("100001", Tools.getPre(person, "intViewcode"));
        assertEquals(Older.NAME, Older.text(person, R.id.personal_profession_intview));
        assertTrue(Older.text(person, R.id.dialog_toast_text).contains(Older.NAME));
        // Stops the login screen's timer so it does not keep running past the test.
        login.timer.cancel();
    }
}
