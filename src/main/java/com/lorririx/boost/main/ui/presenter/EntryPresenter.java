/*
 * Computes and shows the junk total on the entry screen's ProgressView. refreshTheme takes one of
 * three paths: recently cleaned (mode 1), missing storage permission (mode 0), or a fresh scan. A
 * fresh scan starts two threads: JunkScanTask runs the full scan and posts the final total, while
 * JunkSizePoller posts running totals every 50 ms until scanning turns false. Both post through
 * handler, so view updates run on the thread that called onTakeView, and each task keeps the
 * scanner it started with and stops acting once junkScanner has been replaced or cleared.
 */
package com.lorririx.boost.main.ui.presenter;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.superstorm.cleanmaster.R;

import app.junkclean.JunkCleanPrefs;
import app.appdata.JunkScanRequest;
import app.junk.model.JunkScanResult;
import app.advanced.view.ProgressView;
import app.advanced.view.RefreshableView;
import app.boost.main.memory.AppHibernateManager;
import app.boost.model.BoostStatus;
import app.boost.model.MemoryUsageEvent;
import app.boost.config.MemoryColorManager;
import app.boost.config.RemoteConfig;
import app.device.BatteryUtils;
import app.core.ThLogger;
import runtime.permission.RuntimePermissionHelper;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EntryPresenter extends BasePresenter<ProgressView> implements RefreshableView {
    public static final ThLogger log = ThLogger.forClass(EntryPresenter.class);

    /**
     * refreshTheme checks these two; if either is missing it shows mode 0 and starts no scan.
     */
    public String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Set in onTakeView; it must exist before refreshTheme starts a scan, since both scan threads
     * post to it.
     */
    public Handler handler;
    public RuntimePermissionHelper permissionHelper;

    /**
     * The current scan. Replacing it in refreshTheme or clearing it in onDestroy is how the
     * running tasks learn they are stale.
     */
    public JunkScanRequest junkScanner;
    /**
     * Written on the handler's thread and read by the poller thread; volatile so the poller sees
     * the change.
     */
    public volatile boolean scanning = true;

    public class JunkScanTask implements Runnable {
        /**
         * Captured when the task is built inside refreshTheme, after junkScanner was assigned, so
         * it is the new scanner.
         */
        private final JunkScanRequest scanner = EntryPresenter.this.junkScanner;

        JunkScanTask() {
        }

        @Override
        public void run() {
            // Runs on the worker thread; the results are read only after scan returns.
            scanner.scan(false);
            long junkSize = 0;
            SparseArray<JunkScanResult> results = scanner.getResults();
            int length = results.size();
            // Adds the scanned bytes of every entry in the result array, e.g. entries of 120 MB
            // and 30 MB give 150 MB.
            for (int i = 0; i < length; i++) {
                junkSize += results.valueAt(i).scannedBytes.get();
            }
            EntryPresenter.this.handler.post(new PostJunkScanResult(junkSize));
        }

        public class PostJunkScanResult implements Runnable {
            public final long junkSize;

            public PostJunkScanResult(long junkSize) {
                this.junkSize = junkSize;
            }

            @Override
            public void run() {
                // A newer scan started or the presenter was destroyed (junkScanner null), so this
                // total is dropped instead of overwriting the current one.
                if (EntryPresenter.this.junkScanner != scanner) {
                    return;
                }
                // Clearing the flag ends the poller's loop, so no running total is posted after
                // the final one.
                EntryPresenter.this.scanning = false;
                EntryPresenter.this.onCleanFinished(junkSize);
            }
        }
    }

    // Reports the running junk total while the scan is in progress
    public class JunkSizePoller implements Runnable {
        private final JunkScanRequest scanner = junkScanner;

        @Override
        public void run() {
            // Ends when the final result sets scanning to false, when onDestroy runs, or when a
            // new scan replaces the scanner; the last case matters because the new scan sets
            // scanning back to true.
            while (EntryPresenter.this.scanning && EntryPresenter.this.junkScanner == scanner) {
                long junkSize = 0;
                // Sums the partial results of the scan still in progress, in the same way
                // JunkScanTask sums the finished ones.
                int length = scanner.getCurrentResults().size();
                for (int i = 0; i < length; i++) {
                    junkSize += scanner.getCurrentResults().valueAt(i).scannedBytes.get();
                }
                log.trace("====> junkSize: " + junkSize);
                handler.post(new PostJunkSizeTask(junkSize));
                try {
                    // 50 ms between samples gives at most about 20 progress posts a second.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    log.error(e);
                }
            }
        }

        public class PostJunkSizeTask implements Runnable {
            public final long junkSize;

            public PostJunkSizeTask(long junkSize) {
                this.junkSize = junkSize;
            }

            @Override
            public void run() {
                ProgressView view = getView();
                if (view != null) {
                    // Stores mode 2 with the running byte total in MemoryColorManager as well as
                    // showing it, so later reads of the memory state match the screen.
                    MemoryColorManager.getInstance(view.getContext()).setMemoryState(2, junkSize);
                    view.updateProgress(2, junkSize);
                }
            }
        }
    }

    /**
     * Called only from PostJunkScanResult with the final scan total: stores mode 2 with that size,
     * reapplies the resulting colour scheme, then updates the progress.
     */
    public final void onCleanFinished(long size) {
        ProgressView view = getView();
        if (view != null) {
            Context context = view.getContext();
            MemoryColorManager.getInstance(view.getContext()).setMemoryState(2, size);
            MemoryColorManager.ColorScheme scheme = MemoryColorManager.getInstance(context).getDefaultColors(context);
            if (scheme != null) {
                view.showProgressInfo(scheme);
            }
            view.updateProgress(2, size);
        }
    }

    @Override
    public void onTakeView(ProgressView view) {
        // A Handler made without a Looper binds to the looper of the thread calling onTakeView. The
        // scan threads post their results there.
        handler = new Handler();
        // The helper reads and requests the storage permissions that refreshTheme checks.
        permissionHelper = new RuntimePermissionHelper(view.getContext(), R.string.title_junk_clean);
        permissionHelper.registerResultReceiver();
    }

    @Override
    public void onDestroy() {
        // Undoes registerResultReceiver from onTakeView. permissionHelper is null after this, so
        // refreshTheme must not run later.
        permissionHelper.unregisterResultReceiver();
        permissionHelper = null;
        if (junkScanner != null) {
            junkScanner.cancel();
            junkScanner = null;
        }
        scanning = false;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexColorsUpdateEvent(MemoryColorManager.MemoryColorEvent event) {
        ProgressView view = getView();
        if (view != null) {
            view.showProgressInfo(event.colors);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemoryUsageUpdateEvent(MemoryUsageEvent event) {
        ProgressView view = getView();
        // Memory usage is shown only when the entry is in boost mode, matching the else branch of
        // onStart.
        if (view != null && !RemoteConfig.shouldShowCleanInEntry(view.getContext())) {
            view.showLaunchItem(event.info);
        }
    }

    @Override
    public void refreshTheme() {
        ProgressView view = getView();
        if (view != null) {
            // Cleaned recently: mode 1, no scan needed
            if (System.currentTimeMillis() - JunkCleanPrefs.getLastJunkCleanTime(view.getContext()) < RemoteConfig.getJunkScanEntryInterval(view.getContext())) {
                MemoryColorManager.getInstance(view.getContext()).setMemoryState(1, 0);
                view.updateProgress(1, 0);
                MemoryColorManager.ColorScheme scheme = MemoryColorManager.getInstance(view.getContext()).getDefaultColors(view.getContext());
                if (scheme != null) {
                    view.showProgressInfo(scheme);
                }
                return;
            }
            // Storage permission missing: mode 0
            if (!permissionHelper.checkPermissions(permissions)) {
                MemoryColorManager.getInstance(view.getContext()).setMemoryState(0, 0);
                view.updateProgress(0, 0);
                MemoryColorManager.ColorScheme scheme = MemoryColorManager.getInstance(view.getContext()).getDefaultColors(view.getContext());
                if (scheme != null) {
                    view.showProgressInfo(scheme);
                }
                return;
            }
            // Cancelling and replacing the scanner also makes tasks from an earlier scan see a
            // different junkScanner and stop.
            if (junkScanner != null) {
                junkScanner.cancel();
                junkScanner = null;
            }
            junkScanner = new JunkScanRequest(view.getContext());
            // Must be true before the poller starts, otherwise its loop would exit at once.
            scanning = true;
            new Thread(new EntryPresenter.JunkScanTask()).start();
            new Thread(new EntryPresenter.JunkSizePoller()).start();
        }
    }

    @Override
    public void onStart() {
        ProgressView view = getView();
        if (view != null) {
            Context context = view.getContext();
            // RemoteConfig chooses between a clean entry, which shows the junk state, and a boost
            // entry, which shows memory usage.
            if (RemoteConfig.shouldShowCleanInEntry(context)) {
                view.showMessage(context.getString(R.string.clean));
                if (System.currentTimeMillis() - JunkCleanPrefs.getLastJunkCleanTime(context) < RemoteConfig.getJunkScanEntryInterval(view.getContext())) {
                    MemoryColorManager.getInstance(view.getContext()).setMemoryState(1, 0);
                    view.updateProgress(1, 0);
                } else {
                    // Shows the mode and total last stored in MemoryColorManager, such as the
                    // values a previous scan wrote.
                    view.updateProgress(MemoryColorManager.getInstance(context).getMemoryMode(), MemoryColorManager.getInstance(context).getTotalMemory());
                }
            } else {
                view.showMessage(context.getString(R.string.boost));
                BoostStatus status = AppHibernateManager.getInstance(context).getBoostStatus();
                if (status != null) {
                    log.trace("MemoryUsage, " + status);
                    view.showLaunchItem(status);
                }
            }
            MemoryColorManager.ColorScheme scheme = MemoryColorManager.getInstance(context).getDefaultColors(view.getContext());
            if (scheme != null) {
                view.showProgressInfo(scheme);
            }

            // The battery percentage is shown in both modes.
            view.setStatus(BatteryUtils.getBatteryPercent(context));
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }
}
