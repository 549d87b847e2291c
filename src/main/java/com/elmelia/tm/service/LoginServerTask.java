/*
 * Runnable wrapper around loginServer, which onCreate runs on a new thread to start the TCP login.
 */
package com.elmelia.tm.service;

final class LoginServerTask implements Runnable {

    final TMCommonService service;

    LoginServerTask(TMCommonService tMCommonService) {
        this.service = tMCommonService;
    }

    @Override
    public final void run() {
        service.loginServer();
    }
}
