/*
 * Receives the outcome of a foreground service start and passes the success flag to
 * AppLockMainActivity.checkMonitorServiceStarted, through one shared stateless instance.
 */
package app.applock.ui.listener;

import com.lorririx.boost.applock.ui.activity.AppLockMainActivity;

import app.foreground.ForegroundServiceStarter;

public final class LockMainToggleListener implements ForegroundServiceStarter.StartCallback {
    public static final LockMainToggleListener instance = new LockMainToggleListener();

    @Override
    public final void onResult(boolean res) {
        AppLockMainActivity.checkMonitorServiceStarted(res);
    }
}
