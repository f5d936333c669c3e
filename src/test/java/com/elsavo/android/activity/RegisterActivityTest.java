/*
 * Tests registration, reached from the login screen that a message row leads to when no one is
 * logged in. An SMS code is requested, then read back from `backend.StubServer` and entered, which
 * flips to the password page. A password with a matching confirmation then leads to the profile
 * screen, with the session stored. A number already on the stub is refused before any code is
 * sent.
 */
package com.elsavo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ViewFlipper;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.register.RegisterActivity;
import com.elsavo.android.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class RegisterActivityTest {

    /**
     * Not on the stub unless a test adds it, as `refusesRegisteredMobile` does.
     */
    private static final String MOBILE = "13800000002";

    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        backend.StubServer.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged out, the message row leads to the login screen, whose register button opens the
        // form.
        LoginActivity login = LoggedInUser.open(main, R.id.main_layout_message, LoginActivity.class);
        login.findViewById(R.id.login_ibtn_register).performClick();
        register = Screens.next(RegisterActivity.class);
    }

    private void set(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    @Test
    public void registersWithSmsCodeThenLogsInToProfile() throws Exception {
        set(R.id.register_et_phone, MOBILE);
        register.findViewById(R.id.register_btn_code).performClick();
        // The stub keeps the last code sent to each number. The code arrives after a background
        // request, so the test waits for it.
        Screens.waitFor(() -> backend.StubServer.lastCode(MOBILE) != null);
        set(R.id.register_et_code, backend.StubServer.lastCode(MOBILE));
        register.findViewById(R.id.register_btn_phone).performClick();
        ViewFlipper flipper = register.findViewById(R.id.register_vf_flipper);
        // Child 0 of the flipper holds phone and code, and child 1 holds the passwords. A verified
        // code moves it to 1.
        Screens.waitFor(() -> flipper.getDisplayedChild() == 1);

        set(R.id.register_et_password, "secret2");
        set(R.id.register_et_repassword, "secret3");
        register.findViewById(R.id.register_btn_password).performClick();
        // Mismatched passwords are refused with a toast, and the form stays on the password page.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        set(R.id.register_et_repassword, "secret2");
        register.findViewById(R.id.register_btn_password).performClick();

        // On success the person screen opens marked `isRegister`, and the form finishes. The
        // token, the saved account and the password are all set, and the mobile is prefilled.
        PersonActivity person = Screens.next(PersonActivity.class);
        assertTrue(person.getIntent().getBooleanExtra("isRegister", false));
        assertTrue(register.isFinishing());
        assertFalse(register.application.token.isEmpty());
        assertEquals(MOBILE, PreferenceUtils.getString(register, "sp_user_account"));
        assertEquals("secret2", register.application.password);
        assertEquals(MOBILE, ((EditText) person.findViewById(R.id.person_et_mobile)).getText().toString());
    }

    @Test
    public void refusesRegisteredMobile() throws Exception {
        backend.StubServer.addAccount(MOBILE, "secret1");
        set(R.id.register_et_phone, MOBILE);
        register.findViewById(R.id.register_btn_code).performClick();
        Screens.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // A number that is already registered gets no code.
        assertNull(backend.StubServer.lastCode(MOBILE));
    }
}
