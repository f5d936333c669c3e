/*
 * Stand-in for the Tencent Weibo SDK class com.tencent.weibo.oauthv1.OAuthV1 (the SDK is not on any
 * registry): the OAuth 1.0 credentials, of which the app uses only the type.
 */
package com.tencent.weibo.oauthv1;

/**
 * Empty here, unlike the SDK class, which holds keys and tokens.
 */
public class OAuthV1 {
}
