/*
 * Turns the notification toolbar on or off. The enabled flag is stored through ToolbarSettings
 * first, and then ToolbarService is started through ForegroundServiceStarter or stopped. Because
 * the flag is written before the start, ToolbarSettings reports the toolbar as enabled even when
 * the start fails. The start result only reaches a log line, through ToolbarEnableListener. One
 * lazily created instance per process holds the application context.
 */
package app.toolbar.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.lorririx.boost.toolbar.service.ToolbarService;

import app.toolbar.service.ToolbarSettings;
import app.core.ThLogger;
import app.foreground.ForegroundServiceStarter;

public class ToolbarEnabler {
    public static final ThLogger LOG = ThLogger.forClass(ToolbarEnabler.class);
    @SuppressLint("StaticFieldLeak")
    public static volatile ToolbarEnabler instance;
    public Context context;

    public ToolbarEnabler(Context context) {
        // The application context is kept rather than the caller's, so this process-wide singleton
        // does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static ToolbarEnabler getInstance(Context context) {
        if (instance == null) {
            synchronized (ToolbarEnabler.class) {
                if (instance == null) {
                    instance = new ToolbarEnabler(context);
                }
            }
        }
        return instance;
    }

    public boolean isToolbarEnabled() {
        return ToolbarSettings.isToolbarEnabled(this.context);
    }

    public void enableToolbar() {
        startToolbarServiceOnEnable();
    }

    public void disableToolbar() {
        ToolbarSettings.setToolbarEnabled(this.context, false);
        this.context.stopService(new Intent(this.context, ToolbarService.class));
    }

    public void startToolbarServiceOnEnable() {
        ToolbarSettings.setToolbarEnabled(this.context, true);
        ForegroundServiceStarter.getInstance(this.context)
                .startForegroundService(new Intent(this.context, ToolbarService.class),
                        ToolbarService.class, ToolbarEnableListener.INSTANCE);
    }

    public static void logEnableResult(boolean success) {
        LOG.trace("start toolbar service when enable, success: " + success);
    }
}
