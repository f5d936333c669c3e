/*
 * Plain int constants, passed as the channel argument to AccountManager and ShareService.
 */
package com.elsavo.android.manager;

/**
 * The share accounts a user can bind. Values start at 1.
 */
public class ShareChannel {

    public static final int SINA = 1;
    public static final int TENCENT_WEIBO = 2;
    public static final int RENREN = 3;
    public static final int QZONE = 4;
}
