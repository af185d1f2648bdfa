/*
 * Shared stateless callback that passes the monitor-start result to LockManager, which logs only a
 * failure.
 */
package app.lock.apps;

import app.foreground.ForegroundServiceStarter;

public final class MonitorStartListener implements ForegroundServiceStarter.StartCallback {
    public static final MonitorStartListener INSTANCE = new MonitorStartListener();

    @Override
    public final void onResult(boolean result) {
        LockManager.logStartMonitorFailure(result);
    }
}
