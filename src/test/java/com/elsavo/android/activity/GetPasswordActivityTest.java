/*
 * Follows the forgotten-password flow from the login screen. The typed mobile carries over into
 * GetPasswordActivity. Its flipper moves through the phone, code and new-password pages as each
 * server step succeeds. Afterwards the old password is refused and the new one logs in.
 */
package com.elsavo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ViewFlipper;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.getpassword.GetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class GetPasswordActivityTest {

    private static final String MOBILE = "13800000003";

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        // The server's state outlives each test, so it is reset before the account is created.
        backend.StubServer.reset();
        backend.StubServer.addAccount(MOBILE, "oldpass1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = LoggedInUser.open(main, R.id.main_layout_message, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_account)).setText(MOBILE);
        login.findViewById(R.id.login_tv_retrieve_psd).performClick();
        GetPasswordActivity reset = Screens.next(GetPasswordActivity.class);
        ViewFlipper flipper = reset.findViewById(R.id.getpassword_vf_flipper);

        // The mobile typed on the login screen must arrive already filled in, so tapping the phone
        // button can request the code without retyping it.
        assertEquals(MOBILE, ((EditText) reset.findViewById(R.id.getpassword_et_phone)).getText().toString());
        reset.findViewById(R.id.getpassword_btn_phone).performClick();
        // Children 0, 1 and 2 are the phone, code and password pages. Each wait ends only when the
        // server's answer moves the flipper on.
        Screens.waitFor(() -> flipper.getDisplayedChild() == 1);
        ((EditText) reset.findViewById(R.id.getpassword_et_code)).setText("1234567");
        // A code the server never sent is refused with a toast, and the flipper stays on page 1.
        reset.findViewById(R.id.getpassword_btn_code).performClick();
        Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reset.findViewById(R.id.getpassword_et_code)).setText(backend.StubServer.lastCode(MOBILE));
        // lastCode reads the code the server recorded for this mobile, so no message has to be
        // received.
        reset.findViewById(R.id.getpassword_btn_code).performClick();
        Screens.waitFor(() -> flipper.getDisplayedChild() == 2);
        ((EditText) reset.findViewById(R.id.getpassword_et_password)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.getpassword_et_repassword)).setText("newpass1");
        reset.findViewById(R.id.getpassword_btn_password).performClick();
        Screens.waitFor(reset::isFinishing);

        // The login screen is still open behind the reset screen, so the same instance is reused.
        // The old password is now refused and no token is set.
        LoggedInUser.type(login, MOBILE, "oldpass1");
        Screens.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(login.application.token);
        LoggedInUser.type(login, MOBILE, "newpass1");
        // A first login of this account goes on to the profile page and finishes the login screen.
        Screens.next(PersonActivity.class);
        assertTrue(login.isFinishing());
    }
}
