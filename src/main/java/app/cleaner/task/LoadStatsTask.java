/*
 * Runs CleanerManager.getStats inside a TrackedTask. Before the run, onStart receives the task id;
 * after it, onDone receives the returned ScanResult. The listener is optional but must be set
 * before the task starts to receive onStart.
 */
package app.cleaner.task;

import android.content.Context;

import app.cleaner.CleanerManager;
import app.scan.model.ScanResult;
import async.task.TrackedTask;

/**
 * Loads cleaner stats from CleanerManager in the background and hands the ScanResult to
 * StatsListener.onDone.
 */
public class LoadStatsTask extends TrackedTask<Void, Void, ScanResult> {
    public CleanerManager manager;
    public StatsListener listener;

    public LoadStatsTask(Context context) {
        // The manager is resolved once at construction and reused by runTask.
        this.manager = CleanerManager.getInstance(context);
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            // The id comes from TrackedTask, so the listener can match later results to this run.
            listener.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(ScanResult stats) {
        if (listener != null) {
            listener.onDone(stats);
        }
    }

    public void setListener(StatsListener listener) {
        this.listener = listener;
    }

    @Override
    public ScanResult runTask(Void... voids) {
        return manager.getStats();
    }

    public interface StatsListener {
        void onStart(String taskId);

        void onDone(ScanResult items);
    }
}
