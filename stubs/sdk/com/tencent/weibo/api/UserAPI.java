/*
 * Stand-in for the Tencent Weibo SDK class com.tencent.weibo.api.UserAPI (the SDK is not on any
 * registry). Every call answers "not authorised".
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv1.OAuthV1;

public class UserAPI {

    private final String oauthVersion;

    public UserAPI(String oauthVersion) {
        this.oauthVersion = oauthVersion;
    }

    /**
     * The Tencent Weibo SDK sends the request and returns the account data in the given format;
     * this stub sends nothing and always throws.
     */
    public String info(OAuthV1 oAuth, String format) throws Exception {
        throw new Exception("not authorised (OAuth " + oauthVersion + ")");
    }

    public void shutdownConnection() {
        // The stand-in never opens a connection, so there is nothing to close.
    }
}
