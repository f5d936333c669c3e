package com.elsavo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AccountActivitiesTest {

    private static final String MOBILE = "13800000004";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend.StubServer.reset();
        backend.StubServer.addAccount(MOBILE, "secret1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        Screens.waitFor(person::isFinishing);
    }

    private static void press(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void profileSavesNameSexAndJobPickedFromJobTypes() throws Exception {
        PersonActivity person = loginToProfile();
        person.findViewById(R.id.person_rb_female).performClick();
        person.findViewById(R.id.person_et_jobtype).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        JobTypeActivity jobs = Robolectric.buildActivity(JobTypeActivity.class, pick.intent).setup().get();
        ListView list = jobs.findViewById(R.id.jobtype_lv_display);
        Screens.waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        Screens.waitFor(() -> Screens.text(jobs).contains("财务负责人"));
        list.getChildAt(1).performClick();
        assertTrue(jobs.isFinishing());
        shadowOf(person).receiveResult(pick.intent, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
        save(person, "张三");

        UserInfo user = person.application.userInfo;
        assertEquals("张三", user.getRealName());
        assertEquals("女", user.getSex());
        assertEquals(12, user.getJobId());
        assertEquals("财务负责人", user.getJobName());
        UserInfo saved = (UserInfo) person.dbManager.findFirst(UserInfo.class, "_id = ?", new String[] {"1"});
        assertEquals("张三", saved.getRealName());
        LoggedInUser.open(main, R.id.main_layout_message, MessageActivity.class);
    }

    @Test
    public void changePasswordFromMore() throws Exception {
        save(loginToProfile(), "张三");
        MoreActivity more = MoreActivityTest.more(main);
        more.findViewById(R.id.more_layout_personalmanager).performClick();
        press(R.id.dialog_choice_btn_second);
        ChangePswActivity change = Screens.next(ChangePswActivity.class);
        ((EditText) change.findViewById(R.id.changepsw_et_old)).setText("wrong99");
        ((EditText) change.findViewById(R.id.changepsw_et_new)).setText("newpass1");
        ((EditText) change.findViewById(R.id.changepsw_et_renew)).setText("newpass1");
        change.findViewById(R.id.changepsw_btn_ok).performClick();
        assertEquals("旧密码输入错误", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.changepsw_et_old)).setText("secret1");
        change.findViewById(R.id.changepsw_btn_ok).performClick();
        Screens.waitFor(change::isFinishing);

        assertEquals("newpass1", change.application.password);
        assertEquals("newpass1", PreferenceUtils.getString(change, "sp_user_password"));
        assertEquals(2, HttpUtils.errorCode(HttpUtils.post("user/login", "user", MOBILE, "passwd", "secret1")));
        assertEquals(0, HttpUtils.errorCode(HttpUtils.post("user/login", "user", MOBILE, "passwd", "newpass1")));
    }

    @Test
    public void logoutFromMoreThenLoginAgainReturnsToMain() throws Exception {
        save(loginToProfile(), "张三");
        MoreActivity more = MoreActivityTest.more(main);
        more.findViewById(R.id.more_layout_logout).performClick();
        press(R.id.dialog_confirm_btn_ok);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        BaseApplication app = more.application;
        assertNull(app.token);
        assertNull(PreferenceUtils.getString(more, "sp_user_token"));
        assertNull(app.dbManager.findFirst(UserInfo.class, "_id = ?", new String[] {"1"}));

        LoginActivity login = LoggedInUser.open(main, R.id.main_layout_message, LoginActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        LoggedInUser.type(login, MOBILE, "secret1");
        Screens.waitFor(login::isFinishing);
        assertEquals(GetBookDataService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("张三", app.userInfo.getRealName());
    }
}
