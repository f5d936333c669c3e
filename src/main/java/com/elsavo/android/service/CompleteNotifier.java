/*
 * Holds the service so the delayed run can reach its listener; it only forwards onComplete and
 * checks nothing itself.
 */
package com.elsavo.android.service;

/**
 * Posted by notifyIfAllReady to report completion once the 2 s minimum has passed.
 */
class CompleteNotifier implements Runnable {

    private final UserInfoService service;

    CompleteNotifier(UserInfoService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.listener.onComplete();
    }
}
