/*
 * Checks BaseApplication start-up under AppTestRunner. One test checks that the manifest
 * application reads api.url. The other uses a subclass that seeds an earlier install's database
 * rows and old preference file before super.onCreate. It then checks that start-up picks the user,
 * copies the old credentials to the new preference keys and removes the old keys.
 */
package com.elsavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.elsavo.android.db.DataException;
import com.elsavo.android.db.DbConfig;
import com.elsavo.android.db.DbManager;
import com.elsavo.android.entity.UserInfo;
import com.elsavo.android.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
public class BaseApplicationTest {

    /** What an earlier install left behind: users in the database, the login in the old "Preferences" file. */
    public static class UpgradedApplication extends BaseApplication {
        @Override
        public void onCreate() {
            // Everything is seeded before super.onCreate, so BaseApplication finds the old data
            // already present when its own start-up runs.
            DbManager db = DbManager.create(new DbConfig(this, "chiefpolicyoffcer.db"));
            try {
                // The row with _id 2 goes in first and _id 1 second, so the expected uid "7"
                // proves start-up selects _id 1 and not the first row inserted.
                db.insert(user(2, "8"));
                db.insert(user(1, "7"));
            } catch (DataException e) {
                throw new IllegalStateException(e);
            }
            // commit writes synchronously, so the old keys are stored before super.onCreate reads
            // them.
            getSharedPreferences("Preferences", MODE_PRIVATE).edit().putString("UserName", "13800000001")
                    .putString("UserPsw", "secret").putString("SessionId", "abc").commit();
            super.onCreate();
        }

        private static UserInfo user(int id, String uid) {
            UserInfo user = new UserInfo();
            user.set_id(id);
            user.setUid(uid);
            return user;
        }
    }

    @Test
    public void manifestApplicationStartsWithApiUrlSetting() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // The expected value is whatever AppTestRunner's static block set, so the application must
        // take api.url from the system property.
        assertEquals(System.getProperty("api.url"), BaseApplication.getInstance().apiUrl);
    }

    @Test
    @Config(application = UpgradedApplication.class)
    public void startTakesUserRowOneAndMovesOldCredentials() {
        BaseApplication app = BaseApplication.getInstance();
        assertEquals("7", app.userInfo.getUid());
        assertEquals("13800000001", app.account);
        assertEquals("abc", app.token);
        assertEquals("13800000001", PreferenceUtils.getString(app, "sp_user_account"));
        assertEquals("secret", PreferenceUtils.getString(app, "sp_user_password"));
        assertEquals("abc", PreferenceUtils.getString(app, "sp_user_token"));
        SharedPreferences old = app.getSharedPreferences("Preferences", BaseApplication.MODE_PRIVATE);
        // All three old keys must be gone; losing only some of them fails.
        assertFalse(old.contains("UserName") || old.contains("UserPsw") || old.contains("SessionId"));
    }
}
