/*
 * CompleteNotifier calls onComplete through the service's listener field.
 */
package com.elsavo.android.service;

/**
 * Told by UserInfoService when the start-up data is loaded, or when the server no longer knows
 * the session.
 */
public interface UserInfoListener {

    void onLoginExpired();

    void onComplete();
}
