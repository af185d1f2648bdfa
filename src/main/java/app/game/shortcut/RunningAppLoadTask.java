/*
 * Reports progress to an optional ResultListener around the TrackedTask lifecycle. onBeforeRun
 * passes the task id, runTask does the scan and stop, and onTaskResult unpacks the returned pair.
 * foundAny is written by runTask and read by onTaskResult, so it is valid only after runTask has
 * returned.
 */
package app.game.shortcut;

import android.content.Context;

import androidx.core.util.Pair;

import async.task.TrackedTask;
import com.lorririx.boost.phoneboost.model.RunningApp;
import app.boost.main.memory.AppHibernateManager;
import app.boost.phoneboost.process.ProcessKillCallback;
import app.boost.model.AppScanResult;

import java.util.List;

/**
 * Scans running apps in the background, stops them and reports whether any were found, the memory
 * they used and their count.
 */
public class RunningAppLoadTask extends TrackedTask<Void, Void, Pair<Long, Integer>> {
    /**
     * Lets the manager's scan ask whether this task was cancelled; progress for each app is
     * ignored.
     */
    public final ProcessKillCallback callback = new AppScanCallback();
    /**
     * Optional; while it is null, start and result events are dropped.
     */
    public ResultListener listener;
    public AppHibernateManager manager;
    public boolean foundAny;

    public interface ResultListener {
        void onStart(String taskId);

        void onResult(boolean foundAny, long size, int count);
    }

    public RunningAppLoadTask(Context context) {
        this.manager = AppHibernateManager.getInstance(context);
    }

    @Override
    public void onBeforeRun() {
        if (this.listener != null) {
            this.listener.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(Pair<Long, Integer> pair) {
        if (this.listener != null) {
            // Null parts of the pair are reported as 0.
            long size = pair.first != null ? pair.first.longValue() : 0;
            int count = pair.second != null ? pair.second.intValue() : 0;
            this.listener.onResult(this.foundAny, size, count);
        }
    }

    public void setListener(ResultListener resultListener) {
        this.listener = resultListener;
    }

    @Override
    public Pair<Long, Integer> runTask(Void... params) {
        AppScanResult scanApps = this.manager.scanRunningApps(this.callback);
        this.foundAny = scanApps.hasApps();
        List apps = scanApps.getApps();
        // The size is computed from the list before hibernate runs on it.
        long size = this.manager.calculateSize(apps);
        // The apps found are stopped; the memory they used is the size reported as freed.
        this.manager.hibernate(apps);
        // A null app list gives a count of 0; the size still comes from calculateSize.
        return new Pair(Long.valueOf(size), Integer.valueOf(apps != null ? apps.size() : 0));
    }

    public class AppScanCallback implements ProcessKillCallback {
        @Override
        public void onProcessed(long size, boolean success, RunningApp runningApp) {
        }

        @Override
        public boolean isCancelled() {
            return RunningAppLoadTask.this.isCancelled();
        }
    }
}
