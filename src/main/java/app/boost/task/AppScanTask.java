/*
 * Background task that asks AppHibernateManager to scan the running apps and passes the outcome to
 * a ScanListener. runTask hands the manager a ScanCallback whose isCancelled reports this task's
 * cancellation, so the scan can check it while running. Progress for single apps is dropped. The
 * listener gets onStart with the task id before the run, then onScanFinished with the result's
 * time, selected flag and app list.
 */
package app.boost.task;

import android.content.Context;

import async.task.TrackedTask;
import com.lorririx.boost.phoneboost.model.RunningApp;
import app.boost.main.memory.AppHibernateManager;
import app.boost.phoneboost.process.ProcessKillCallback;
import app.boost.model.AppScanResult;

import java.util.List;

public class AppScanTask extends TrackedTask<Void, Void, AppScanResult> {

    /**
     * ScanCallback is an inner class, so this instance can read the enclosing task's cancelled
     * state.
     */
    public final ProcessKillCallback callback = new ScanCallback();

    public AppHibernateManager manager;

    public ScanListener listener;

    public AppScanTask(Context context) {
        this.manager = AppHibernateManager.getInstance(context);
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(AppScanResult result) {
        if (listener != null) {
            listener.onScanFinished(result.getTime(), result.isSelected(), result.getApps());
        }
    }

    @Override
    public AppScanResult runTask(Void... params) {
        // Runs on the task's worker thread; the manager decides how often to poll the callback.
        return manager.scanRunningApps(callback);
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public interface ScanListener {

        void onScanFinished(long ram, boolean finished, List<RunningApp> apps);

        void onStart(String taskId);
    }

    public class ScanCallback implements ProcessKillCallback {

        @Override
        public boolean isCancelled() {
            return AppScanTask.this.isCancelled();
        }

        @Override
        public void onProcessed(long ram, boolean finished, RunningApp app) {
            // Progress of single apps is not reported.
        }
    }
}
