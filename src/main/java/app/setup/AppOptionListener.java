/*
 * Shared singleton that forwards a foreground service start result, success or not, to
 * MainApplication's logging.
 */
package app.setup;

import app.foreground.ForegroundServiceStarter;
import com.lorririx.boost.application.MainApplication;

public final class AppOptionListener implements ForegroundServiceStarter.StartCallback {
    public static final AppOptionListener INSTANCE = new AppOptionListener();

    @Override
    public final void onResult(boolean success) {
        MainApplication.logServiceStart(success);
    }
}
