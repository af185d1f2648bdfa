/*
 * Starts a scan task over a list of junk files and a clean task over junk groups plus selected
 * files, and passes their results to the JunkView. Both tasks report through listener fields that
 * are shared by every run. The scan's start message and result reach the view. The clean's start
 * and progress are only logged, and only its completed groups are shown. onDropView detaches and
 * cancels whichever tasks are held.
 */
package com.lorririx.boost.whatsappcleaner.ui.presenter;

import app.cleaner.task.JunkCleanTask;
import app.cleaner.task.ScanJunkTask;
import app.scan.model.JunkFile;
import app.cleaner.view.JunkAppsView;
import app.cleaner.view.JunkView;
import app.core.TaskExecutor;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import com.lorririx.boost.whatsappcleaner.model.JunkGroup;

import java.util.List;
import java.util.Set;

public class WhatsAppCleanerJunkMessagePresenter extends BasePresenter<JunkView>
        implements JunkAppsView {
    public static final ThLogger LOG = ThLogger.forClass(WhatsAppCleanerJunkMessagePresenter.class);

    public ScanJunkTask scanTask;
    public JunkCleanTask cleanTask;

    @Override
    public void showApps(List<JunkFile> notificationGroups) {
        JunkView view = getView();
        if (view != null) {
            scanTask = new ScanJunkTask(view.getContext(), notificationGroups);
            scanTask.setListener(scanListener);
            TaskExecutor.executeAsync(scanTask);
        }
    }

    @Override
    public void showJunkAndApps(
            List<JunkGroup> junkGroups, Set<JunkFile> appsToClean) {
        JunkView view = getView();
        if (view != null) {
            cleanTask = new JunkCleanTask(view.getContext(), junkGroups, appsToClean);
            cleanTask.setListener(cleanListener);
            TaskExecutor.executeAsync(cleanTask);
        }
    }

    @Override
    public void onDropView() {
        // The listener is detached before the cancel, so no later callback from the task reaches
        // the view.
        if (cleanTask != null) {
            cleanTask.setListener(null);
            cleanTask.cancel(true);
            cleanTask = null;
        }

        if (scanTask != null) {
            scanTask.setListener(null);
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    /**
     * Created once and reused by every scan and clean task. As inner classes they read the view
     * through the presenter's getView.
     */
    public final ScanJunkTask.ScanListener scanListener = new ScanCallback();
    public final JunkCleanTask.CleanListener cleanListener = new CleanCallback();

    public class ScanCallback implements ScanJunkTask.ScanListener {
        @Override
        public void onStart(String message) {
            JunkView view = getView();
            if (view != null) {
                view.showGroupMessagesStart(message);
            }
        }

        @Override
        public void onDone(List<JunkGroup> junkGroups) {
            JunkView view = getView();
            if (view != null) {
                // Scan results go to showCleanResult, while clean results go to showJunkGroups
                // below.
                view.showCleanResult(junkGroups);
            }
        }
    }

    public class CleanCallback implements JunkCleanTask.CleanListener {
        @Override
        public void onStart(String message, int totalCount) {
            // Start and progress of a clean are only traced and never shown in the view.
            LOG.trace("==> onCleanStart");
        }

        @Override
        public void onProgress(int totalCount, int processed) {
            LOG.trace("==> onCleanProgressUpdated: total, " + totalCount + ", processed: " + processed);
        }

        @Override
        public void onComplete(List<JunkGroup> junkGroups, long totalSize, int totalFileCount, int totalScannedFile) {
            LOG.trace("==> onCleanComplete, group size: " + junkGroups.size());
            JunkView view = getView();
            if (view != null) {
                // Only the groups reach the view; the total size and file counts passed to this
                // callback are not used.
                view.showJunkGroups(junkGroups);
            }
        }
    }
}
