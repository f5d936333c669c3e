/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXMediaMessage (the SDK is not on
 * any registry).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    /**
     * The WeChat SDK types this IMediaObject; here any Object fits.
     */
    public Object mediaObject;
    public String description;
}
