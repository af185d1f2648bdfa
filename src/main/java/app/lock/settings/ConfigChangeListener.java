/*
 * A single shared callback, with no state, that passes the result of starting the foreground
 * service straight on to ConfigChangeController.onServiceStartResult.
 */
package app.lock.settings;

import com.lorririx.boost.applock.config.ConfigChangeController;

import app.foreground.ForegroundServiceStarter;

public final class ConfigChangeListener implements ForegroundServiceStarter.StartCallback {
    public static final ConfigChangeListener INSTANCE = new ConfigChangeListener();

    @Override
    public final void onResult(boolean success) {
        ConfigChangeController.onServiceStartResult(success);
    }
}
