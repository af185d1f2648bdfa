/*
 * Receives the outcome of a foreground service start request and passes the success flag to
 * AppLockMonitorService.logStartResult, through one shared stateless instance.
 */
package app.applock.listener;

import com.lorririx.boost.applock.service.AppLockMonitorService;

import app.foreground.ForegroundServiceStarter;

public final class MonitorToggleListener implements ForegroundServiceStarter.StartCallback {
    public static final MonitorToggleListener instance = new MonitorToggleListener();

    @Override
    public final void onResult(boolean res) {
        AppLockMonitorService.logStartResult(res);
    }
}
