/*
 * Walks the SMS password reset reached from the login screen's forgot-password link. type fills a
 * field by id, and click taps a button and waits until the latest toast is the expected one. The
 * first test goes through every refusal in order before a reset succeeds and the new password logs
 * in. The second reaches into the activity's time and timer fields to check that repeated resends
 * do not speed up the countdown.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class GetPasswordActivityTest {

    private GetPasswordActivity reset;

    @Before
    public void setUp() throws Exception {
        Older.reset();
        Older.account();
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        login.findViewById(R.id.login_get_password).performClick();
        reset = Screens.next(GetPasswordActivity.class);
    }

    private void type(int id, String text) {
        ((EditText) reset.findViewById(id)).setText(text);
    }

    private void click(int id, String toast) throws Exception {
        reset.findViewById(id).performClick();
        Screens.waitFor(() -> toast.equals(Older.toast()));
    }

    @Test
    public void resetsPasswordBySmsCode() throws Exception {
        type(R.id.get_psw_mobile, "13900000009");
        // A number with no account is refused before any code is sent.
        click(R.id.get_psw, "账号未被注册，请重新填写！");
        type(R.id.get_psw_mobile, Older.MOBILE);
        reset.findViewById(R.id.get_psw).performClick();
        Screens.waitFor(() -> Older.shown(reset.findViewById(R.id.getpsw_code_layout)));
        // "12a" is malformed, and it gets a different message from a well-formed code that is
        // merely wrong.
        type(R.id.get_psw_code, "12a");
        click(R.id.get_psw_next, "请输入正确的验证码！");
        // Chooses a six-digit code sure to differ from the one sent: 111111 if the real code is
        // 000000, otherwise 000000.
        type(R.id.get_psw_code, backend.StubServer.lastCode(Older.MOBILE).equals("000000") ? "111111" : "000000");
        click(R.id.get_psw_next, "您输入的验证码有误，请重新输入！");
        type(R.id.get_psw_code, backend.StubServer.lastCode(Older.MOBILE));
        reset.findViewById(R.id.get_psw_next).performClick();
        Screens.waitFor(() -> Older.shown(reset.findViewById(R.id.getpsw_newpsw_layout)));
        // Each row is new password, repeat, expected toast: a five-character password, a mismatch,
        // and an all-digit one are each refused.
        String[][] refused = {{"abc12", "abc12", "密码输入错误！"}, {"abc123", "abc124", "两次密码不一致！"},
                {"123456", "123456", "密码过于简单！"}};
        for (String[] r : refused) {
            type(R.id.get_psw_newpsw, r[0]);
            type(R.id.get_psw_newpsw_again, r[1]);
            click(R.id.get_psw_ok, r[2]);
        }
        type(R.id.get_psw_newpsw, "baaaaa");
        type(R.id.get_psw_newpsw_again, "baaaaa");
        click(R.id.get_psw_ok, "密码重置成功,请选择登录！");
        assertTrue(reset.isFinishing());
        // An error of 0 from the login request shows the new password was stored.
        assertEquals(0, new org.json.JSONObject(Older.get("user/login?imei=&user=" + Older.MOBILE + "&passwd=baaaaa")).getInt("error"));
    }

    /** The resend countdown runs once a second however often the code was sent again. */
    @Test
    public void resentCodeCountsDownOnce() throws Exception {
        type(R.id.get_psw_mobile, Older.MOBILE);
        reset.findViewById(R.id.get_psw).performClick();
        Button again = reset.findViewById(R.id.get_psw_repate_code);
        for (int sent = 0; sent < 3; sent++) {
            // Each send restarts the label at 59; setting time to 0 ends the countdown so the
            // resend button is enabled again, giving three sends in all.
            Screens.waitFor(() -> "重新发送验证码(59)".equals(again.getText().toString()));
            if (sent < 2) {
                reset.time = 0;
                Screens.waitFor(again::isEnabled);
                again.performClick();
            }
        }
        long start = System.nanoTime();
        Screens.waitFor(() -> "重新发送验证码(55)".equals(again.getText().toString()));
        // From 59 to 55 is four ticks, about four seconds at one tick a second; if each of the
        // three sends ran its own timer it would take well under three.
        assertTrue(System.nanoTime() - start > 3_000_000_000L);
        // Stops the countdown so it does not keep running after the test.
        reset.timer.cancel();
    }
}
