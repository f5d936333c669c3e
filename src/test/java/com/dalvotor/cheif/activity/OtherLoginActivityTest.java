/*
 * Reproduces a login from a second device. setUp logs the phone in via Home and keeps its session
 * token. It then logs the same account in through the stub API with imei=other, which leaves the
 * phone's token stale. Tapping Home's omission button goes through ObjectBookedActivity to
 * OtherLoginActivity, where every test starts. The tests then log in again, fail to log in after a
 * password change elsewhere, or cancel and lose the stored account.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;

import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.Tools;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.Screens;
import com.elsavo.android.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The account logs in on another phone: the next request here opens OtherLoginActivity. */
@RunWith(AppTestRunner.class)
public class OtherLoginActivityTest {

    private OtherLoginActivity other;
    private String oldToken, otherToken;

    @Before
    public void setUp() throws Exception {
        Older.reset();
        HomeActivity home = Older.home();
        oldToken = Tools.getPre(Older.app(), "SessionId");
        // The token from this second login is kept only for changing the password from the other
        // device.
        otherToken = new JSONObject(Older.get("user/login?imei=other&user=" + Older.MOBILE + "&passwd=" + Older.PASSWD))
                .getString("token");
        home.findViewById(R.id.home_omission).performClick();
        Screens.next(ObjectBookedActivity.class);
        other = Screens.next(OtherLoginActivity.class);
    }

    @Test
    public void logsInAgain() throws Exception {
        other.findViewById(R.id.other_login_again).performClick();
        Screens.next(HomeActivity.class);
        assertEquals("登录成功！", Older.toast());
        String token = Tools.getPre(Older.app(), "SessionId");
        // Logging in again must store a new session token in place of the stale one.
        assertNotEquals(oldToken, token);
        assertFalse(StaticInfo.isSplashOtherLogin);
        BaseApplication app = BaseApplication.getInstance();
        // The new token reaches the library's own preference store later, so the test polls for
        // it.
        Screens.waitFor(() -> token.equals(PreferenceUtils.getString(app, "sp_user_token")));
        assertEquals(Older.NAME, app.userInfo.getRealName());
        assertEquals(1, new JSONObject(Older.get("message/count?token=" + token)).getInt("unread"));
    }

    @Test
    public void passwordChangedElsewhereFailsAndStays() throws Exception {
        // An error of 0 means the server took the new password, so the phone's stored password no
        // longer works.
        assertEquals(0, new JSONObject(Older.get("loginuser/change_passwd?imei=other&token=" + otherToken
                + "&old_pwd=" + Older.PASSWD + "&new_pwd=654321")).getInt("error"));
        other.findViewById(R.id.other_login_again).performClick();
        // The test waits for the progress dialog to close before reading the result toast.
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录失败！", Older.toast());
        // After the failed attempt the screen stays open, so the user can still retry or cancel.
        assertFalse(other.isFinishing());
    }

    @Test
    public void cancelForgetsTheAccount() throws Exception {
        other.findViewById(R.id.other_login_cancle).performClick();
        Screens.next(HomeActivity.class);
        // Cancelling clears both the stored password and the session token.
        assertEquals("", Tools.getPre(Older.app(), "UserPsw"));
        assertEquals("", Tools.getPre(Older.app(), "SessionId"));
        assertTrue(other.isFinishing());
    }
}
