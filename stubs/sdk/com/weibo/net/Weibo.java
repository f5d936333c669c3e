/*
 * Stand-in for the Sina Weibo SDK class com.weibo.net.Weibo (the SDK is not on any registry).
 * It keeps the access token; sharing always fails with "not authorised".
 */
package com.weibo.net;

import android.app.Activity;

public class Weibo {

    private static final Weibo instance = new Weibo();

    private AccessToken accessToken;

    private Weibo() {
    }

    public static Weibo getInstance() {
        return instance;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * The Sina SDK opens its share screen with these values; this stub opens nothing and always
     * throws, so callers only ever reach their failure path.
     */
    public String share2weibo(Activity activity, String accessToken, String tokenSecret,
            String content, String picPath) throws WeiboException {
        throw new WeiboException("not authorised");
    }
}
