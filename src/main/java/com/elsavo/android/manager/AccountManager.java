/*
 * Keeps one shared instance that stores each channel's account in preferences under two keys: a
 * token key built from the channel number and a name key chosen per channel. bind asks
 * ShareService for authorization and writes both keys before it notifies anyone. share reads the
 * stored token back and passes on the result. Every call to getInstance replaces the context and
 * activity, so bind uses the screen of the most recent caller.
 */
package com.elsavo.android.manager;

import android.app.Activity;
import android.content.Context;

import com.elsavo.android.listener.AuthFailListener;
import com.elsavo.android.listener.AuthSuccessListener;
import com.elsavo.android.listener.ShareListener;
import com.elsavo.android.util.PreferenceUtils;
import com.elsavo.android.util.StringUtils;

import sdk.share.ShareService;

/**
 * Binds the user's share accounts (see ShareChannel) and posts to them through their services. A
 * bound account keeps its token and its display name in preferences.
 */
public class AccountManager {

    private static AccountManager instance;

    private Context context;
    private Activity activity;

    /**
     * Synchronized so that two threads cannot each create an instance; prepare runs on every call,
     * not only on the first.
     */
    public static synchronized AccountManager getInstance(Context context, Activity activity) {
        if (instance == null) {
            instance = new AccountManager();
        }
        instance.prepare(context, activity);
        return instance;
    }

    /**
     * Any channel other than SINA, QZONE and TENCENT_WEIBO falls through to the default key,
     * RENREN included.
     */
    private static String nameKey(int channel) {
        switch (channel) {
        case ShareChannel.SINA:
            return "sp_sina_name";
        case ShareChannel.QZONE:
            return "sp_tx_qzone_name";
        case ShareChannel.TENCENT_WEIBO:
            return "sp_tx_weibo_name";
        default:
            return "sp_renren_user_name";
        }
    }

    /**
     * Example: channel 3 gives the key sp_share_token_3.
     */
    private static String tokenKey(int channel) {
        return "sp_share_token_" + channel;
    }

    /**
     * Sina signs in from the screen that shares, so that screen is handed over before sharing.
     */
    public void prepare(Context context, Activity activity) {
        // Only the application context is kept, so the shared instance does not hold a finished
        // screen through this field.
        this.context = context.getApplicationContext();
        this.activity = activity;
    }

    public boolean isBound(int channel) {
        // A channel counts as bound exactly when its stored token is non-empty; the stored name is
        // not checked.
        return !StringUtils.isEmpty(PreferenceUtils.getString(context, tokenKey(channel)));
    }

    public void unbind(int channel) {
        PreferenceUtils.remove(context, tokenKey(channel));
        PreferenceUtils.remove(context, nameKey(channel));
    }

    /**
     * Either listener may be null when the caller does not need to hear the outcome.
     */
    public void bind(final int channel, final AuthSuccessListener successListener, final AuthFailListener failListener) {
        ShareService.authorize(activity, channel, new ShareService.Callback() {
            @Override
            public void onComplete(String token, String name) {
                // The token and name are written before the listener runs, so isBound already
                // returns true inside onAuthSuccess.
                PreferenceUtils.putString(context, tokenKey(channel), token);
                PreferenceUtils.putString(context, nameKey(channel), name);
                if (successListener != null) {
                    successListener.onAuthSuccess(name);
                }
            }

            @Override
            public void onError(String message) {
                if (failListener != null) {
                    failListener.onAuthFail(message);
                }
            }
        });
    }

    public void share(int channel, String content, final ShareListener listener) {
        ShareService.post(PreferenceUtils.getString(context, tokenKey(channel)), channel, content, new ShareService.Callback() {
            @Override
            public void onComplete(String token, String name) {
                listener.onShareResult(true, null);
            }

            @Override
            public void onError(String message) {
                listener.onShareResult(false, message);
            }
        });
    }
}
