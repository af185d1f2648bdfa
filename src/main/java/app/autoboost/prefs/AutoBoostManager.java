/*
 * Decides whether to run an automatic boost and, if so, scans running apps in the background and
 * opens a boost suggestion screen with the result. startScan checks its gates in order: a scan
 * already running, the local switch, the remote config flag, whether hibernation reports a boost
 * is needed, and the minimum interval since the last suggestion. The running flag is set when a
 * scan starts and cleared by the scan listener after the suggestion is launched. That launch also
 * records the time that the next interval check reads. One instance per process is kept, holding
 * the application context.
 */
package app.autoboost.prefs;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lorririx.boost.autoboost.ui.activity.SuggestBoostActivity;
import com.lorririx.boost.autoboost.ui.activity.SuggestInternalBoostActivity;
import com.lorririx.boost.phoneboost.model.RunningApp;

import java.util.List;

import app.boost.config.RemoteConfig;
import app.boost.task.AppScanTask;
import app.core.TaskExecutor;
import app.core.ThLogger;
import app.boost.main.memory.AppHibernateManager;

/**
 * Auto Boost: scans running apps and suggests a boost
 */
public class AutoBoostManager {
    public static final ThLogger LOG = ThLogger.forClass(AutoBoostManager.class);

    /**
     * Double-checked locking on a volatile field, so other threads see a fully built instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile AutoBoostManager instance;

    public static AutoBoostManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AutoBoostManager.class) {
                if (instance == null) {
                    instance = new AutoBoostManager(context);
                }
            }
        }
        return instance;
    }

    public Context context;

    /**
     * Keeps the application context, so the static instance does not hold an activity alive.
     */
    public AutoBoostManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True from the start of a scan until onScanFinished; while it is set, startScan returns true
     * without starting another scan.
     */
    public boolean running = false;

    /**
     * Returns true if a scan is running or was started, and false if any gate stops it.
     */
    public boolean startScan() {
        if (running) {
            LOG.trace("Already started");
            return true;
        }
        if (!isEnabled()) {
            LOG.trace("Not enabled, don't startScanning auto boost");
            return false;
        }
        boolean enabled = RemoteConfig.isAutoBoostEnabled(context);
        if (!enabled) {
            LOG.trace("Remote Config disable Auto Boost");
            return false;
        }
        boolean needStrong = AppHibernateManager.getInstance(context).isBoostNeeded();
        if (!needStrong) {
            LOG.trace("No need to boost, skip auto boost");
            return false;
        }
        long lastValue = AutoBoostPrefs.getLastOpenTime(context);
        // A debug interval above 0 overrides the stored one; the default -1 falls through to
        // getInterval.
        long overrideInterval = AutoBoostPrefs.getDebugInterval(context);
        if (overrideInterval <= 0) {
            overrideInterval = AutoBoostPrefs.getInterval(context);
        }
        long interval = overrideInterval;
        // A stored interval of 0 or less falls back to 30 minutes, which is 1,800,000 ms.
        if (interval <= 0) {
            interval = 30 * 60 * 1000;
        }

        long now = System.currentTimeMillis();
        // It is too soon only when the last open time is in the past and less than one interval
        // ago, as with an open 10 minutes ago and a 30-minute interval. A last time at or after
        // now does not block.
        if (now > lastValue && now - lastValue < interval) {
            LOG.trace("Not the time to open auto boost");
            return false;
        }
        LOG.trace("Start Auto PhoneBoost");
        running = true;
        AppScanTask task = new AppScanTask(context);
        task.setListener(scanListener);
        TaskExecutor.executeAsync(task, new Void[0]);
        return true;
    }

    public final AppScanTask.ScanListener scanListener = new ScanListener();

    public class ScanListener implements AppScanTask.ScanListener {
        @Override
        public void onStart(String taskId) {
            LOG.trace("==> onScanStart");
        }

        @Override
        public void onScanFinished(long memoryToFree, boolean isAppMode, List<RunningApp> runningApps) {
            LOG.trace("==> onScanComplete, memoryToFree: " + memoryToFree + ", isAppMode: " + isAppMode);
            launchBoostActivity(memoryToFree, isAppMode, runningApps);
            running = false;
        }
    }

    /**
     * The remote flag picks which suggestion activity opens. The open time is then stored, which
     * restarts the interval that startScan checks.
     */
    public final void launchBoostActivity(long memoryToFree, boolean isAppMode, List<RunningApp> runningApps) {
        if (RemoteConfig.isManuallyAutoBoostModeEnabled(context)) {
            SuggestInternalBoostActivity.launch(context, memoryToFree, isAppMode, runningApps);
        } else{
            SuggestBoostActivity.launchSuggestBoost(context, memoryToFree, isAppMode, runningApps);
        }
        AutoBoostPrefs.setLastOpenTime(context, System.currentTimeMillis());
    }

    public boolean isEnabled() {
        return AutoBoostPrefs.isEnabled(context);
    }

    public void enable() {
        AutoBoostPrefs.setEnabled(context, true);
    }

    public void disable() {
        AutoBoostPrefs.setEnabled(context, false);
    }
}
