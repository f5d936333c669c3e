/*
 * Robolectric test that reaches the about screen from the home logo and taps each entry in turn,
 * checking the dialog, screen or intent each one produces. Screens.next is used to take the screen
 * a tap opened, and tap reads the intent the application recorded as started.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AboutUsActivityTest {

    private AboutUsActivity about;

    @Before
    public void setUp() throws Exception {
        Older.reset();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // In this test the home logo is the route to the about screen.
        home.findViewById(R.id.home_top_logo).performClick();
        about = Screens.next(AboutUsActivity.class);
    }

    /**
     * Taps a view and returns the next intent Robolectric recorded as started, so entries that
     * leave the app are checked without running their target.
     */
    private Intent tap(int id) {
        about.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndOpensItsPages() throws Exception {
        assertEquals("首席政策官V1.0.0", Older.text(about, R.id.tv_abountus_version));
        about.findViewById(R.id.relative1).performClick();
        AboutUsDialog version = Screens.next(AboutUsDialog.class);
        // The version dialog's text arrives asynchronously, so the test waits for it before
        // asserting.
        Screens.waitFor(() -> Screens.text(version).contains("当前已是最新版本"));
        assertTrue(Screens.text(version).contains("首席政策官V1.0.0"));

        Intent guide = tap(R.id.relative2);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("isFinish", false));
        about.findViewById(R.id.relative3).performClick();
        assertTrue(Screens.text(Screens.next(More_Activity.class)).contains("首席政策官"));
        assertEquals(AuthenticateActivity.class.getName(), tap(R.id.relative4).getComponent().getClassName());
        // The started intent wraps the real one under EXTRA_INTENT, and that one holds the site
        // address.
        Intent site = tap(R.id.relative5).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.app-site.example", site.getDataString());
        Intent dial = tap(R.id.relative6);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000000000000", dial.getDataString());
    }
}
