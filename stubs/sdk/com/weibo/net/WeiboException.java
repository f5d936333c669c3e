/*
 * Stand-in for the Sina Weibo SDK class com.weibo.net.WeiboException (the SDK is not on any registry).
 */
package com.weibo.net;

public class WeiboException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The Sina SDK class also carries an HTTP status code; this keeps only the message.
     */
    public WeiboException(String message) {
        super(message);
    }
}
