/*
 * A stateless shared callback that passes the toolbar service start result to
 * ToolbarServiceStarter, which logs it under the retry message.
 */
package app.toolbar.service;

import app.foreground.ForegroundServiceStarter;

public final class ToolbarStateListener implements ForegroundServiceStarter.StartCallback {
    public static final ToolbarStateListener INSTANCE = new ToolbarStateListener();
    @Override
    public final void onResult(boolean isSuccess) {
        ToolbarServiceStarter.logRetryResult(isSuccess);
    }
}
