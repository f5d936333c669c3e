/*
 * Robolectric tests for LoginActivity2: login and its refusals, logout from the More screen,
 * registration by SMS code and its password rules, a password change made on the elsavo screens,
 * the resend countdown and the agreement page. setUp resets the Older state and builds a fresh,
 * fully set-up LoginActivity2, which the type and logIn helpers then fill and submit. Results are
 * checked in both families of stored state: Tools preferences such as SessionId and UserPsw, and
 * PreferenceUtils keys together with BaseApplication fields. codeEntered takes registration as far
 * as PswActivity for the tests that go on from there.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.ChangePswActivity;
import com.elsavo.android.activity.LoggedInUser;
import com.elsavo.android.activity.LoginActivity;
import com.elsavo.android.activity.MainActivity;
import com.elsavo.android.activity.MoreActivity;
import com.elsavo.android.activity.PersonActivity;
import com.elsavo.android.activity.StartActivity;
import com.elsavo.android.util.PreferenceUtils;
import com.elsavo.android.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LoginActivity2Test {

    /**
     * A number that is unregistered at the start of every test; only
     * registrationRefusedByTheServerSaysSoAndEndsTheWait adds it to the stub server, and only
     * after the code step.
     */
    private static final String NEW_MOBILE = "13900000002";

    private LoginActivity2 login;

    @Before
    public void setUp() throws Exception {
        Older.reset();
        // setup() takes the activity through create, start and resume, so its views exist and
        // respond to clicks.
        login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * The outcome is judged only by the toast: the wait ends only once Older.toast() equals the
     * expected text, so any other message keeps the wait from succeeding.
     */
    private void logIn(String mobile, String passwd, String toast) throws Exception {
        type(R.id.login_name, mobile);
        type(R.id.login_psw, passwd);
        login.findViewById(R.id.login_login).performClick();
        Screens.waitFor(() -> toast.equals(Older.toast()));
    }

    @Test
    public void loginKeepsSessionAndProfile() throws Exception {
        // Older.account() comes first so that Older.MOBILE counts as registered; the refusal tests
        // rely on it for the unknown-versus-wrong and taken-number cases.
        Older.account();
        logIn(Older.MOBILE, Older.PASSWD, "欢迎您，" + Older.NAME + "！");
        assertTrue(login.isFinishing());
        // The session id must be saved under SessionId and also stored as sp_user_token, so the
        // login is written to both families.
        assertFalse(Tools.getPre(login, "SessionId").isEmpty());
        assertEquals(Older.PASSWD, Tools.getPre(login, "UserPsw"));
        assertEquals("1", Tools.getPre(login, "isPersonal"));
        assertEquals(Older.MOBILE, PreferenceUtils.getString(login, "sp_user_account"));
        assertEquals(Tools.getPre(login, "SessionId"), PreferenceUtils.getString(login, "sp_user_token"));
        assertEquals(Older.NAME, BaseApplication.getInstance().userInfo.getRealName());
    }

    /** 更多 -> 退出登录 from the older Home ends the session in both families, now and after a restart. */
    @Test
    public void logoutFromMoreEndsTheSessionInBothFamilies() throws Exception {
        // Marks the guide as seen, which the first-start test shows a normal first start does,
        // before Home is opened.
        Tools.setPre(login, "isGuide", "1");
        Older.home().findViewById(R.id.home_more).performClick();
        Screens.next(MoreActivity.class).findViewById(R.id.more_layout_logout).performClick();
        // This confirms the logout in the dialog that the More screen opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn_ok).performClick();
        Screens.next(MainActivity.class);
        // Clears earlier toasts so that toasted() below only sees toasts raised by the relaunches.
        ShadowToast.reset();
        PreferenceUtils.putBoolean(login, "sp_user_guide", false);
        // The first run relaunches in the same process and the second runs after onCreate has
        // rebuilt the application. Both times the policy book must lead to LoginActivity2 with no
        // welcome toast and an empty token.
        for (int run = 0; run < 2; run++) {
            Robolectric.buildActivity(SplashActivity.class).setup();
            Screens.next(HomeActivity.class).findViewById(R.id.home_policy_book).performClick();
            Screens.next(LoginActivity2.class);
            assertFalse(Older.toasted("欢迎您，" + Older.NAME + "！"));
            assertTrue(StringUtils.isEmpty(BaseApplication.getInstance().token));
            BaseApplication.getInstance().onCreate();// a new process
        }
        // After the restarts the elsavo start path is run; the account number is expected to stay
        // set even though the session has ended.
        Screens.bindUserInfoService();
        Robolectric.buildActivity(StartActivity.class).setup();
        LoggedInUser.open(Screens.next(MainActivity.class), R.id.main_layout_message, LoginActivity.class);
        assertEquals(Older.MOBILE, BaseApplication.getInstance().account);
    }

    @Test
    public void loginRefusesMalformedUnknownAndWrong() throws Exception {
        Older.account();
        // Seven digits fail the 11-digit number check.
        logIn("1380000", Older.PASSWD, "请输入11位有效手机号码！");
        // The known number with the short password "123" gets the password-input message, not the
        // wrong-password one.
        logIn(Older.MOBILE, "123", "密码输入错误！");
        // A well-formed number that the server does not know gets the not-registered message.
        logIn("13900000009", Older.PASSWD, "账号未注册，请检查输入是否正确！");
        // Only a known number with a well-formed but wrong password reaches this message.
        logIn(Older.MOBILE, "wrong99", "您输入的密码有误，请重新输入！");
        // After a refusal the password field is emptied, the screen stays open and no SessionId is
        // saved.
        assertEquals("", ((EditText) login.findViewById(R.id.login_psw)).getText().toString());
        assertFalse(login.isFinishing());
        assertEquals("", Tools.getPre(login, "SessionId"));
    }

    /** Register: the SMS code opens the password screen. */
    private PswActivity codeEntered() throws Exception {
        login.findViewById(R.id.login_resgister).performClick();
        type(R.id.userMobile, NEW_MOBILE);
        login.findViewById(R.id.get_psw).performClick();
        // The submit button only appears once the code has been requested. The code is then read
        // from the stub server's record for the number instead of from an SMS.
        Screens.waitFor(() -> Older.shown(login.findViewById(R.id.post_rester)));
        type(R.id.userPsw, backend.StubServer.lastCode(NEW_MOBILE));
        login.findViewById(R.id.post_rester).performClick();
        return Screens.next(PswActivity.class);
    }

    @Test
    public void registersBySmsCodeAndLogsInInBothFamilies() throws Exception {
        PswActivity psw = codeEntered();
        ((EditText) psw.findViewById(R.id.psw_new)).setText("912345");
        ((EditText) psw.findViewById(R.id.psw_new_again)).setText("912345");
        psw.findViewById(R.id.psw_post).performClick();
        // Setting a password after the code step leads to PersonSetActivity.
        Screens.next(PersonSetActivity.class);
        assertEquals("912345", Tools.getPre(psw, "UserPsw"));
        // The new session is saved as SessionId and also becomes BaseApplication's token, and the
        // password below lands in both families.
        assertEquals(Tools.getPre(psw, "SessionId"), BaseApplication.getInstance().token);
        assertEquals("912345", PreferenceUtils.getString(psw, "sp_user_password"));

        // Logging in on the elsavo screen with the new number and password proves the registration
        // reached the server.
        LoginActivity elsavo = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) elsavo.findViewById(R.id.login_et_account)).setText(NEW_MOBILE);
        ((EditText) elsavo.findViewById(R.id.login_et_password)).setText("912345");
        elsavo.findViewById(R.id.login_btn_login).performClick();
        Screens.next(PersonActivity.class);
        assertEquals(NEW_MOBILE, BaseApplication.getInstance().account);
    }

    @Test
    public void registrationRefusesTakenNumberWrongCodeAndWeakPassword() throws Exception {
        Older.account();
        login.findViewById(R.id.login_resgister).performClick();
        ((CheckBox) login.findViewById(R.id.agree_authenticate)).setChecked(false);
        type(R.id.userMobile, Older.MOBILE);
        login.findViewById(R.id.get_psw).performClick();
        assertNull(Older.toast());
        ((CheckBox) login.findViewById(R.id.agree_authenticate)).setChecked(true);
        login.findViewById(R.id.get_psw).performClick();
        // With the agreement checked, the already registered Older.MOBILE is refused when a code
        // is requested.
        Screens.waitFor(() -> "抱歉，您的手机号已被注册，请直接登录!".equals(Older.toast()));

        type(R.id.userMobile, NEW_MOBILE);
        login.findViewById(R.id.get_psw).performClick();
        Screens.waitFor(() -> Older.shown(login.findViewById(R.id.post_rester)));
        // A 3-character code is refused on the spot: the toast is asserted without waiting, so no
        // server reply is involved.
        type(R.id.userPsw, "123");
        login.findViewById(R.id.post_rester).performClick();
        assertEquals("请输入6位短信验证码！", Older.toast());
        // Chooses a six-digit code that surely differs from the real one: if the stub sent 000000
        // the test uses 111111.
        String wrong = backend.StubServer.lastCode(NEW_MOBILE).equals("000000") ? "111111" : "000000";
        type(R.id.userPsw, wrong);
        login.findViewById(R.id.post_rester).performClick();
        Screens.waitFor(() -> "验证失败，请重新验证！".equals(Older.toast()));

        type(R.id.userPsw, backend.StubServer.lastCode(NEW_MOBILE));
        login.findViewById(R.id.post_rester).performClick();
        PswActivity psw = Screens.next(PswActivity.class);
        // In each row the first two entries go into the two password fields and the third is the
        // expected toast. A 5-character password, a mismatch, all digits and one repeated letter
        // are the refused cases.
        String[][] refused = {{"abc12", "abc12", "请填写完整密码信息！"}, {"abc123", "abc124", "两次密码不一致！"},
                {"123456", "123456", "密码过于简单！"}, {"aaaaaa", "aaaaaa", "密码过于简单！"}};
        for (String[] r : refused) {
            ((EditText) psw.findViewById(R.id.psw_new)).setText(r[0]);
            ((EditText) psw.findViewById(R.id.psw_new_again)).setText(r[1]);
            psw.findViewById(R.id.psw_post).performClick();
            assertEquals(r[2], Older.toast());
        }
        // None of these refusals started another screen.
        assertNull(Older.nextIntent());
    }

    /** The number got registered on another phone meanwhile: 提交 says the registration failed and frees the screen. */
    @Test
    public void registrationRefusedByTheServerSaysSoAndEndsTheWait() throws Exception {
        PswActivity psw = codeEntered();
        // Registering the number on the stub between the code check and the submit makes the
        // server refuse the submit.
        backend.StubServer.addAccount(NEW_MOBILE, "other99");
        ((EditText) psw.findViewById(R.id.psw_new)).setText("abc123");
        ((EditText) psw.findViewById(R.id.psw_new_again)).setText("abc123");
        psw.findViewById(R.id.psw_post).performClick();
        Screens.waitFor(() -> "注册失败".equals(Older.toast()));
        // The waiting dialog is dismissed after the failure, and the password screen stays open
        // for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(psw.isFinishing());
    }

    /** The register helper takes a request that gets no reply for a failure, not for a success. */
    @Test
    public void registerHelperWithNoReplyIsNoSuccess() throws Exception {
        // The request goes to an address that gives no reply; the helper must return -1 then, not
        // a success code.
        assertEquals(-1, HttpUtils.usrRegister(login, "http://203.0.113.10:88/loginuser/no_such_path"));
    }

    /** A password with symbols, set on the new screens (更多, 个人管理, 修改密码), logs in here. */
    @Test
    public void passwordWithSymbolsLogsIn() throws Exception {
        Tools.setPre(login, "isGuide", "1");
        Older.home().findViewById(R.id.home_more).performClick();
        Screens.next(MoreActivity.class).findViewById(R.id.more_layout_personalmanager).performClick();
        // The second choice in the personal-management dialog opens the password change.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_btn_second).performClick();
        ChangePswActivity change = Screens.next(ChangePswActivity.class);
        ((EditText) change.findViewById(R.id.changepsw_et_old)).setText(Older.PASSWD);
        ((EditText) change.findViewById(R.id.changepsw_et_new)).setText("pass+word&1");
        ((EditText) change.findViewById(R.id.changepsw_et_renew)).setText("pass+word&1");
        change.findViewById(R.id.changepsw_btn_ok).performClick();
        // The change screen closes only after the change has gone through, so waiting for it keeps
        // the login below from running too early.
        Screens.waitFor(change::isFinishing);
        logIn(Older.MOBILE, "pass+word&1", "欢迎您，" + Older.NAME + "！");
        assertEquals("pass+word&1", Tools.getPre(login, "UserPsw"));
    }

    /** The resend countdown runs once a second however often the code was sent again. */
    @Test
    public void resentCodeCountsDownOnce() throws Exception {
        login.findViewById(R.id.login_resgister).performClick();
        type(R.id.userMobile, NEW_MOBILE);
        login.findViewById(R.id.get_psw).performClick();
        Button again = login.findViewById(R.id.userPsw_again);
        for (int sent = 0; sent < 3; sent++) {
            // Each send, the first and both resends, restarts the countdown at 59.
            Screens.waitFor(() -> "重发(59)".equals(again.getText().toString()));
            if (sent < 2) {
                // Setting time to 0 ends the current countdown, so the resend button is enabled
                // again without waiting a minute.
                login.time = 0;
                Screens.waitFor(again::isEnabled);
                again.performClick();
            }
        }
        // Going from 59 to 55 takes four ticks, about four seconds with a single timer. Requiring
        // more than three seconds shows that the three sends did not leave several timers ticking
        // at once.
        long start = System.nanoTime();
        Screens.waitFor(() -> "重发(55)".equals(again.getText().toString()));
        assertTrue(System.nanoTime() - start > 3_000_000_000L);
        // Stops the countdown so it cannot keep running after this test.
        login.timer.cancel();
    }

    @Test
    public void agreementOpensFromTheRegisterPage() throws Exception {
        login.findViewById(R.id.agree_authenticate_web).performClick();
        AuthenticateActivity auth = Screens.next(AuthenticateActivity.class);
        // The agreement is a local HTML asset loaded into the WebView.
        assertEquals("file:///android_asset/xieyi.html",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) auth.findViewById(R.id.auth_web)).getLastLoadedUrl());
        // The asset must exist and be non-empty, not just be named.
        assertTrue(Older.app().getAssets().open("xieyi.html").available() > 0);
        auth.findViewById(R.id.auth_back).performClick();
        assertTrue(auth.isFinishing());
    }
}
