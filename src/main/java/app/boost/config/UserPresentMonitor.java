/*
 * Listens for the system's user-present broadcast and runs a fixed sequence of app tasks each time
 * it arrives. getInstance builds a single monitor holding the application context, and register
 * adds a runtime receiver. onUserPresent requests a fingerprint check and tries an auto-boost
 * scan. It then runs the daily report and clipboard suggestion only when earlier steps return
 * false, and always queues the notification reminder job.
 */
package app.boost.config;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorririx.boost.main.service.NotificationReminderJobIntentService;

import app.autoboost.prefs.AutoBoostManager;
import app.clipboard.core.ClipboardRepository;
import app.core.ThLogger;
import app.diary.manager.AppDiaryManager;
import app.lock.screen.LockingScreenManager;

/**
 * <p>Create user presented receiver, it can watch user present events
 */
public class UserPresentMonitor {

    public static final ThLogger LOG = ThLogger.forTag("UserPresentMonitor");
    public Context               appContext;

    @SuppressLint("StaticFieldLeak")
    public static volatile UserPresentMonitor instance;

    public UserPresentMonitor(Context context) {
        appContext = context.getApplicationContext();
    }

    public static UserPresentMonitor getInstance(Context context) {
        // Double-checked locking on the class; volatile ensures other threads see a fully built
        // monitor.
        if (instance == null) {
            synchronized (UserPresentMonitor.class) {
                if (instance == null) {
                    instance = new UserPresentMonitor(context);
                }
            }
        }
        return instance;
    }

    public void register() {
        LOG.trace("==> init UserPresentMonitor");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Each call registers a fresh receiver, so calling register twice makes onUserPresent run
        // twice per broadcast.
        appContext.registerReceiver(new UserPresentReceiver(), filter);
    }

    /**
     * A non-static inner class, so each receiver can reach the monitor's appContext and
     * onUserPresent.
     */
    public class UserPresentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.trace("==> onReceive, UserPresentReceiver");
            // Checks the action again; a null intent or any other action is ignored.
            if (intent != null && Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                onUserPresent();
            }
        }
    }

    public final void onUserPresent() {
        // Runs first on every broadcast, before the scan result is known.
        LockingScreenManager.getInstance(appContext).requestFingerprint();
        boolean isTryBoost = AutoBoostManager.getInstance(appContext).startScan();
        // the daily report is only checked when the boost scan did not start
        boolean isOpenedFromNotification = !isTryBoost ? AppDiaryManager.getInstance(appContext).executeDailyReportIfDue() : isTryBoost;
        // Worked cases: if the scan started, the flag is true and the clipboard step is skipped.
        // If the scan did not start and the report call returns true, it is also skipped. Only
        // when both are false is the suggestion shown.
        if (!isOpenedFromNotification) {
            ClipboardRepository.getInstance(appContext).showSuggestInBackground();
        }
        // Queued on every broadcast, whatever the outcomes above.
        NotificationReminderJobIntentService.enqueue(appContext);
    }
}
