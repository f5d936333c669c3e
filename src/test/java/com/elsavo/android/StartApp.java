/*
 * Runs two launch walkthroughs under AppTestRunner that print each screen they reach instead of
 * asserting. One follows StartActivity through the guide to MainActivity. The other follows
 * whatever SplashActivity starts, up to five screens.
 */
package com.elsavo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalvotor.cheif.activity.SplashActivity;
import com.elsavo.android.activity.GuideActivity;
import com.elsavo.android.activity.MainActivity;
import com.elsavo.android.activity.StartActivity;
import com.elsavo.android.activity.StartActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): launches the app's start screens against the backend stand-in and
 * prints the visible text of each screen they reach. Not a test: surefire's default includes leave it out.
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    private static void print(Activity activity) {
        System.out.println("==== " + activity.getClass().getName() + "\n" + Screens.text(activity));
    }

    @Test
    public void startActivity() throws Exception {
        // The binder is registered before StartActivity is set up, so any bind made during setup
        // finds it.
        Screens.bindUserInfoService();
        print(Robolectric.buildActivity(StartActivity.class).setup().get());
        GuideActivity guide = Screens.next(GuideActivity.class);
        print(guide);
        StartActivityTest.tapStartOnLastPage(guide);
        MainActivity main = Screens.next(MainActivity.class);
        // The always-true condition runs one 100 ms looper step, so work that main posted on start
        // shows in the printout.
        Screens.waitFor(() -> true);
        print(main);
    }

    /** The older family's splash: follows every screen it starts, in order. */
    @Test
    public void splashActivity() throws Exception {
        print(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Five is an upper bound, so a chain of screens that keeps starting new ones still ends.
        for (int i = 0; i < 5; i++) {
            try {
                // waitFor's AssertionError after 10 s is the normal end here: if no further screen
                // is started, the walk is done.
                Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            } catch (AssertionError e) {
                System.out.println("==== no further screen started");
                return;
            }
            // peek, not get: Screens.next must still find this intent in the queue, so it can
            // consume it and build the screen.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // An intent without a component names no activity class to build, so it is printed and
            // the walk stops.
            if (intent.getComponent() == null) {
                System.out.println("==== started outside the app: " + intent);
                return;
            }
            // asSubclass throws ClassCastException if the started class is not an Activity.
            print(Screens.next(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class)));
        }
    }
}
