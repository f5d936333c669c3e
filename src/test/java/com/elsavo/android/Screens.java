/*
 * Helpers that let tests follow the app from screen to screen. waitFor alternates advancing the
 * paused main looper with real-time sleeps, so worker threads can post their results back. started
 * and next consume the application's queue of started intents in order. text flattens a window's
 * visible text for assertions. All of them act on the single RuntimeEnvironment application, so
 * intents one call leaves queued are seen by the next call.
 */
package com.elsavo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsavo.android.service.UserInfoService;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives screens as a user would under Robolectric: binds the app's bound service as Android
 * would, lets the main looper and the app's background tasks run, follows started intents and
 * reads what a screen shows.
 */
public final class Screens {

    private Screens() {
    }

    /** Robolectric hands out no binder by itself: give bindService the real UserInfoService's. */
    public static void bindUserInfoService() {
        // The service is built through Robolectric so its onCreate runs, and the binder from
        // onBind(null) is registered under UserInfoService's ComponentName, so any later
        // bindService naming that component receives this binder.
        UserInfoService service = Robolectric.buildService(UserInfoService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UserInfoService.class),
                service.onBind(null));
    }

    /** Runs the main looper (its clock 100 ms a step) and waits for background work until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not looper time: each pass advances the looper clock by
        // 100 ms and then sleeps 20 ms of real time, so background threads get to run between
        // checks.
        long end = System.currentTimeMillis() + 10000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100L));
            // The condition is checked only after idling, so even a condition that is already true
            // costs one 100 ms looper step; waitFor(() -> true) therefore just runs a single step.
            if (condition.call()) {
                return;
            }
            // The deadline is checked after a failed check, so a condition that turns true on the
            // last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20L);
        }
    }

    /** The next activity the app started, which must be of the given class, created and shown. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        return started(type).get();
    }

    /** The same, with the controller that drives its life cycle. */
    public static <T extends Activity> ActivityController<T> started(Class<T> type) throws Exception {
        // peek leaves the intent queued, so waiting does not consume it; getNextStartedActivity
        // then removes it, so repeated calls walk the started screens in order.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A started intent for another class fails at once and names the class that was started,
        // instead of building the wrong screen; callers that may meet an intent with no component
        // check for one first, as StartApp.splashActivity does.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        // setup runs create, start, postCreate, resume and visible, so the returned activity has a
        // laid-out window that text can read.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The text of every visible TextView (buttons and fields included), one per line. */
    public static String text(Activity activity) {
        StringBuilder builder = new StringBuilder();
        collect(activity.getWindow().getDecorView(), builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        // A view that is not visible hides its whole subtree, so this check comes before the
        // recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no blank lines; buttons and edit fields are included because both
        // extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), builder);
            }
        }
    }
}
