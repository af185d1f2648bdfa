/*
 * A stateless shared callback that hands the result of starting the toolbar foreground service to
 * ToolbarEnabler, which only logs it.
 */
package app.toolbar.notification;

import app.foreground.ForegroundServiceStarter;

public final class ToolbarEnableListener implements ForegroundServiceStarter.StartCallback {
    public static final ToolbarEnableListener INSTANCE = new ToolbarEnableListener();
    @Override
    public final void onResult(boolean isSuccess) {
        ToolbarEnabler.logEnableResult(isSuccess);
    }
}
