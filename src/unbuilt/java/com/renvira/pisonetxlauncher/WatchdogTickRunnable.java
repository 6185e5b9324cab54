/*
 * Periodic tick for WatchdogService that reschedules itself on the service's handler every
 * CHECK_INTERVAL_MS. While the watchdog is active, it restarts the app if the main process is
 * missing once the restart grace period has passed, then runs three BoardSessionGuard checks.
 * Every tick also tracks the foreground app, and every sixth tick writes a heartbeat line to the
 * watchdog log.
 */
package com.renvira.pisonetxlauncher;

import android.util.Log;

public final class WatchdogTickRunnable implements Runnable {
    public final WatchdogService service;

    public WatchdogTickRunnable(WatchdogService watchdogService) {
        this.service = watchdogService;
    }

    @Override
    public final void run() {
        WatchdogService watchdogService = this.service;
        if (watchdogService.isWatchdogActive()) {
            // The grace-time test comes first, so isMainProcessRunning is not queried while still
            // inside the grace window after a restart.
            if (System.currentTimeMillis() > watchdogService.restartGraceEndTime && !watchdogService.isMainProcessRunning()) {
                Log.w("WatchdogService", "Main process not found — restarting app");
                watchdogService.triggerRestart();
            }
            BoardSessionGuard.detectDisconnect(watchdogService, "");
            BoardSessionGuard.detectEsp32Disconnect(watchdogService, "");
            BoardSessionGuard.consumePendingSessionEnd(watchdogService, "", true);
        }
        watchdogService.trackForegroundApp();
        watchdogService.heartbeatTickCounter = watchdogService.heartbeatTickCounter + 1;
        // The counter resets at 6. With a 10 s interval, for example, the heartbeat is logged once
        // per minute.
        if (watchdogService.heartbeatTickCounter >= 6) {
            watchdogService.heartbeatTickCounter = 0;
            watchdogService.appendWatchdogLog("heartbeat — watchdog alive (mainProcess=" + watchdogService.isMainProcessRunning() + ") | session: " + watchdogService.sessionSummary());
        }
        // The loop continues only while this line is reached; each tick posts the next one.
        watchdogService.handler.postDelayed(this, watchdogService.CHECK_INTERVAL_MS);
    }
}
