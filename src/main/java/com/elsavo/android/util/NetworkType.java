/*
 * The three answers NetworkUtils.getNetworkType can give about current connectivity.
 */
package com.elsavo.android.util;

/**
 * The kind of network the device is on now.
 */
public enum NetworkType {
    NONE, WIFI, MOBILE
}
