/*
 * Stand-in for the share services behind com.elsavo.android.manager.AccountManager (Sina Weibo,
 * QZone, Tencent Weibo, Renren). Their SDKs are third-party jars that no package registry serves,
 * and none of the services can be reached here. Only the calls AccountManager makes are here:
 * every sign-in and every post answers "not authorised", so the app's own failure paths run.
 */
package sdk.share;

import android.app.Activity;

public class ShareService {

    public static final String NOT_AUTHORISED = "not authorised";

    public interface Callback {

        /** The account's token and display name. */
        void onComplete(String token, String name);

        void onError(String message);
    }

    /** Signs the user in to the service from the given screen. */
    public static void authorize(Activity activity, int service, Callback callback) {
        callback.onError(NOT_AUTHORISED);
    }

    /** Posts text as the account the token belongs to. */
    public static void post(String token, int service, String text, Callback callback) {
        callback.onError(NOT_AUTHORISED);
    }
}
