/*
 * Starts the toolbar foreground service when the stored enabled flag allows it, and sets up a
 * retry when the start fails. startToolbarService only logs the result, through
 * ToolbarStateListener. startToolbarServiceIfNeeded sends the result to onToolbarServiceStarted,
 * which on failure sets an alarm that broadcasts to RetryStartToolbarReceiver 30 seconds later.
 * scheduleStartToolbar runs that second path after 4 seconds. One lazily created instance holds
 * the application context.
 */
package app.toolbar.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.lorririx.boost.toolbar.receiver.RetryStartToolbarReceiver;
import com.lorririx.boost.toolbar.service.ToolbarService;

import app.core.ThLogger;
import app.foreground.ForegroundServiceStarter;

public class ToolbarServiceStarter {
    public static final ThLogger LOG = ThLogger.forClass(ToolbarServiceStarter.class);
    @SuppressLint("StaticFieldLeak")
    public static volatile ToolbarServiceStarter instance;
    public Context context;

    public ToolbarServiceStarter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ToolbarServiceStarter getInstance(Context context) {
        if (instance == null) {
            synchronized (ToolbarServiceStarter.class) {
                if (instance == null) {
                    instance = new ToolbarServiceStarter(context);
                }
            }
        }
        return instance;
    }

    public boolean isToolbarEnabled() {
        return ToolbarSettings.isToolbarEnabled(context);
    }

    public void startToolbarService() {
        // When the toolbar is disabled, nothing is started and no callback runs.
        if (isToolbarEnabled()) {
            ForegroundServiceStarter.getInstance(context)
                    .startForegroundService(new Intent(context, ToolbarService.class),
                            ToolbarService.class, ToolbarStateListener.INSTANCE);
        }
    }

    public void startToolbarServiceIfNeeded() {
        // Unlike startToolbarService, a failed start here leads to a retry alarm.
        if (isToolbarEnabled()) {
            ForegroundServiceStarter.getInstance(context)
                    .startForegroundService(new Intent(context, ToolbarService.class),
                            ToolbarService.class, success ->
                                    onToolbarServiceStarted(success));
        }
    }

    public void onToolbarServiceStarted(boolean success) {
        LOG.trace("startToolbarServiceIfNeeded, success: " + success);
        // A successful start does nothing beyond the log line.
        if (!success) {
            // Retry through a broadcast 30 seconds later
            AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // RTC_WAKEUP counts in wall-clock time and can wake the device. Since API 19, set
                // is inexact, so the broadcast may come later than 30 seconds.
                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + 30 * 1000, createRetryIntent());
            }
        }
    }

    public final PendingIntent createRetryIntent() {
        // The fixed request code 190603 with FLAG_UPDATE_CURRENT means every failure reuses one
        // PendingIntent. Setting an alarm again with that PendingIntent replaces the pending alarm
        // instead of adding another.
        return PendingIntent.getBroadcast(context, 190603,
                new Intent(context, RetryStartToolbarReceiver.class),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void logRetryResult(boolean success) {
        LOG.trace("retryStartToolbarService, success: " + success);
    }

    public void scheduleStartToolbar() {
        // new Handler() binds to the Looper of the calling thread, so this must run on a thread
        // that has one, such as the main thread; otherwise it throws.
        new Handler().postDelayed(() -> {
            startToolbarServiceIfNeeded();
        }, 4000);
    }
}
