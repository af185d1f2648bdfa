/*
 * Shared stateless callback that passes the monitor-stop result to LockManager, which logs only a
 * failure.
 */
package app.lock.apps;

import app.foreground.ForegroundServiceStarter;

public final class MonitorStopListener implements ForegroundServiceStarter.StartCallback {
    public static final MonitorStopListener INSTANCE = new MonitorStopListener();

    @Override
    public final void onResult(boolean result) {
        LockManager.logStopMonitorFailure(result);
    }
}
