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

/** The account logs in on another phone: the next request here opens OtherLoginActivity. */
@RunWith(AppTestRunner.class)
public class OtherLoginActivityTest {

    private OtherLoginActivity other;
    private String oldToken;

    @Before
    public void setUp() throws Exception {
        Older.reset();
        HomeActivity home = Older.home();
        oldToken = Tools.getPre(Older.app(), "SessionId");
        new JSONObject(Older.get("user/login?imei=other&user=" + Older.MOBILE + "&passwd=" + Older.PASSWD));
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
        assertNotEquals(oldToken, token);
        assertFalse(StaticInfo.isSplashOtherLogin);
        BaseApplication app = BaseApplication.getInstance();
        Screens.waitFor(() -> token.equals(PreferenceUtils.getString(app, "sp_user_token")));
        assertEquals(Older.NAME, app.userInfo.getRealName());
        assertEquals(1, new JSONObject(Older.get("message/count?token=" + token)).getInt("unread"));
    }

    @Test
    public void cancelForgetsTheAccount() throws Exception {
        other.findViewById(R.id.other_login_cancle).performClick();
        Screens.next(HomeActivity.class);
        assertEquals("", Tools.getPre(Older.app(), "UserPsw"));
        assertEquals("", Tools.getPre(Older.app(), "SessionId"));
        assertTrue(other.isFinishing());
    }
}
