/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXTextObject (the SDK is not on any
 * registry).
 */
package com.tencent.mm.sdk.openapi;

/**
 * Unlike the WeChat SDK class, this implements no IMediaObject.
 */
public class WXTextObject {

    public String text;
}
