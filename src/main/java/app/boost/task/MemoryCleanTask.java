/*
 * Passes the stored running apps to AppHibernateManager.hibernate. The long it returns is then
 * reported to an optional listener, together with the number of apps. onBeforeRun sends onStart
 * with the task id first.
 */
package app.boost.task;

import android.content.Context;

import async.task.TrackedTask;
import com.lorririx.boost.phoneboost.model.RunningApp;
import app.boost.main.memory.AppHibernateManager;

import java.util.Collection;

public class MemoryCleanTask extends TrackedTask<Void, Void, Long> {
    public MemoryCleanListener listener;

    public AppHibernateManager cleaner;
    public Collection<RunningApp> runningApps;

    public MemoryCleanTask(Context context, Collection<RunningApp> runningApps) {
        cleaner = AppHibernateManager.getInstance(context);
        this.runningApps = runningApps;
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(Long result) {
        if (listener != null) {
            int numApps = 0;
            // A null collection counts as zero apps. The size is read when the result arrives, not
            // when the task is built, so any change made to the collection in between is
            // reflected.
            if (runningApps != null) {
                numApps = runningApps.size();
            }
            listener.onCleaned(result, numApps);
        }
    }

    public void setListener(MemoryCleanListener listener) {
        this.listener = listener;
    }

    @Override
    public Long runTask(Void... voids) {
        return cleaner.hibernate(runningApps);
    }

    public interface MemoryCleanListener {
        void onStart(String taskId);

        void onCleaned(long mem, int numApps);
    }
}
