/*
 * The constructor is package-private, so only this package creates one; getService returns the
 * service it was given.
 */
package com.elsavo.android.service;

import android.os.Binder;

/**
 * Hands the bound UserInfoService to the screen that binds it.
 */
public class UserInfoBinder extends Binder {

    private final UserInfoService service;

    UserInfoBinder(UserInfoService service) {
        this.service = service;
    }

    public UserInfoService getService() {
        return service;
    }
}
