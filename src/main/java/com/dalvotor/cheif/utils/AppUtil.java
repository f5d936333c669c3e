/*
 * Stores one string under a key by passing the same arguments to Tools.setPre.
 */
package com.dalvotor.cheif.utils;

import android.content.Context;

/**
 * 保存分享账号的授权信息（微博 token、用户名等）。
 */
public class AppUtil {

    public static void saveString(Context context, String key, String value) {
        Tools.setPre(context, key, value);
    }
}
