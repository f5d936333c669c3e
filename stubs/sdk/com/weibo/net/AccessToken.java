/*
 * Stand-in for the Sina Weibo SDK class com.weibo.net.AccessToken (the SDK is not on any registry).
 */
package com.weibo.net;

public class AccessToken {

    private String token;
    private String secret;
    private String expiresIn;

    public AccessToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
