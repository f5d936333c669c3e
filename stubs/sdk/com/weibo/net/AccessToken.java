/*
 * Stand-in for the Sina Weibo SDK class com.weibo.net.AccessToken (the SDK is not on any registry).
 */
package com.weibo.net;

/**
 * Unlike the Sina SDK class, which extends Token and carries an expiry time, this keeps only the
 * token and secret.
 */
public class AccessToken {

    private String token;
    private String secret;

    public AccessToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    /** The stand-in keeps no expiry: nothing reads it. */
    public void setExpiresIn(String expiresIn) {
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
