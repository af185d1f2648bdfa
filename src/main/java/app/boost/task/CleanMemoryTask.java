/*
 * Runs in the background: it first saves the given game, if any, with its flag cleared, then asks
 * AppHibernateManager to scan running apps and hibernate whatever the scan returns. The scan
 * receives a callback tied to this task, so cancelling the task is visible to the scan while it
 * runs. The listener, if set, receives every result passed to onTaskResult, including 0.
 */
package app.boost.task;

import android.content.Context;

import app.boost.main.memory.AppHibernateManager;
import app.boost.model.AppScanResult;
import app.boost.phoneboost.process.ProcessKillCallback;
import app.gameboost.manager.GameBoostManager;
import async.task.TrackedTask;
import com.lorririx.boost.gameboost.model.GameApp;
import com.lorririx.boost.phoneboost.model.RunningApp;

/**
 * Clears the new flag on the given game, then scans and cleans memory. The result is the amount
 * returned by hibernate, or 0 when the scan finds nothing.
 */
public class CleanMemoryTask extends TrackedTask<Void, Void, Long> {

    public static interface CleanMemoryListener {

        public void onMemoryCleaned(long cleaned);
    }

    /**
     * Passes this task's cancelled state to the scan when it asks; per-process reports are
     * ignored.
     */
    public class MemoryCleanCallback implements ProcessKillCallback {

        @Override
        public boolean isCancelled() {
            return CleanMemoryTask.this.isCancelled();
        }

        @Override
        public void onProcessed(long bytes, boolean inMemory, RunningApp app) {
        }
    }

    public final ProcessKillCallback callback = new MemoryCleanCallback();
    public GameBoostManager appManager;
    public AppHibernateManager memoryManager;
    public CleanMemoryListener listener;

    public GameApp app;

    public CleanMemoryTask(Context context, GameApp app) {
        this.app = app;
        this.memoryManager = AppHibernateManager.getInstance(context);
        this.appManager = GameBoostManager.getInstance(context);
    }

    @Override
    public void onBeforeRun() {
        super.onBeforeRun();
    }

    @Override
    public void onTaskResult(Long aLong) {

        if(listener != null) {
            listener.onMemoryCleaned(aLong);
        }
    }

    public void setListener(CleanMemoryListener listener) {
        this.listener = listener;
    }

    @Override
    public Long runTask(Void... args) {
        if(null != app) {

            // clear new tag
            app.setSelected(false);
            // Saving happens before the scan, so the cleared flag is stored even when the scan
            // later finds nothing to hibernate.
            appManager.saveGame(app);
        }

        AppScanResult scanResult = memoryManager.scanRunningApps(callback);

        if(scanResult.hasApps()) {
            return memoryManager.hibernate(scanResult.getApps());
        }

        return 0L;
    }
}
