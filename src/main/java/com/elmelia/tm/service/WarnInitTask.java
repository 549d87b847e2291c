/*
 * Runnable scheduled hourly by onCreate; it calls initWarn non-forced, so the 12-hour check
 * decides whether warnings reload.
 */
package com.elmelia.tm.service;

final class WarnInitTask implements Runnable {

    final TMCommonService service;

    WarnInitTask(TMCommonService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.initWarn(service.getApplication(), service.userID, false);
    }
}
