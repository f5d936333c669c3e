/*
 * Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPI (the SDK is not on any
 * registry). Returns true when the request was handed to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /**
     * The WeChat SDK's sendReq takes any BaseReq; here only SendMessageToWX.Req.
     */
    boolean sendReq(SendMessageToWX.Req req);
}
