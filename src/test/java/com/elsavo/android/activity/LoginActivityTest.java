/*
 * Tests LoginActivity as opened from the main screen's message tile, against a freshly reset
 * server holding one account. A successful first login must store the session in memory, in
 * preferences and in the database, then move to the profile page. Empty fields, an unknown mobile
 * and a wrong password must each be refused with their own message.
 */
package com.elsavo.android.activity;

import static com.elsavo.android.activity.LoggedInUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.Screens;
import com.elsavo.android.entity.UserInfo;
import com.elsavo.android.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    static final String MOBILE = "13800000001";

    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        backend.StubServer.reset();
        backend.StubServer.addAccount(MOBILE, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While logged out, the message tile opens the login screen, so each test gets a new
        // LoginActivity this way.
        login = LoggedInUser.open(main, R.id.main_layout_message, LoginActivity.class);
    }

    @Test
    public void newUserLogsInAndGoesOnToProfile() throws Exception {
        EditText account = login.findViewById(R.id.login_et_account);
        // Focus is put on the account field first, so once text is typed there its delete icon
        // must be visible.
        account.requestFocus();
        type(login, MOBILE, "secret1");
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_iv_account_del).getVisibility());

        PersonActivity person = Screens.next(PersonActivity.class);
        // The profile page is told through the isRegister extra that this is the registration
        // step.
        assertTrue(person.getIntent().getBooleanExtra("isRegister", false));
        assertTrue(login.isFinishing());
        BaseApplication app = login.application;
        // The token is whatever the server issued, so only its presence and its match with the
        // saved preference are checked.
        assertFalse(app.token.isEmpty());
        assertEquals(MOBILE, app.account);
        assertEquals("secret1", app.password);
        assertEquals(app.token, PreferenceUtils.getString(login, "sp_user_token"));
        assertEquals(MOBILE, PreferenceUtils.getString(login, "sp_user_account"));
        assertEquals("secret1", PreferenceUtils.getString(login, "sp_user_password"));
        // The user is stored as the row with _id 1, the same row BaseApplication start-up reads.
        UserInfo saved = (UserInfo) app.dbManager.findFirst(UserInfo.class, "_id = ?", new String[] {"1"});
        assertEquals(MOBILE, saved.getMobile());
        assertFalse(saved.getUid().isEmpty());
    }

    @Test
    public void refusesEmptyFieldsUnregisteredAndWrongPassword() throws Exception {
        type(login, "", "secret1");
        // Empty fields are refused before any request: the toasts are read without waiting and no
        // loading dialog is shown.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, MOBILE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.loadingDialog.isShowing());

        // These two attempts reach the server, so the test waits for each toast. An unknown mobile
        // and a wrong password get different messages.
        type(login, "13900000009", "secret1");
        Screens.waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(login, MOBILE, "wrong99");
        Screens.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After both failures the session stays empty, the screen stays open and no activity is
        // started.
        assertNull(login.application.token);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
