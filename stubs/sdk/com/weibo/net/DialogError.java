/*
 * Stand-in for the Sina Weibo SDK class com.weibo.net.DialogError (the SDK is not on any registry).
 */
package com.weibo.net;

public class DialogError extends Throwable {

    private static final long serialVersionUID = 1L;

    /**
     * The Sina SDK's DialogError also takes an error code and failing URL.
     */
    public DialogError(String message) {
        super(message);
    }
}
