/*
 * Groups a list of junk files on a background run by calling CleanerManager.groupFiles. The
 * resulting JunkGroup list goes to the listener's onDone. onStart receives the task id before the
 * run, so the listener must be set before the task starts to receive both calls.
 */
package app.cleaner.task;

import android.content.Context;

import app.cleaner.CleanerManager;
import app.scan.model.JunkFile;
import async.task.TrackedTask;
import com.lorririx.boost.whatsappcleaner.model.JunkGroup;

import java.util.List;

public class ScanJunkTask extends TrackedTask<Void, Void, List<JunkGroup>> {

    public CleanerManager manager;
    public ScanListener listener;
    /**
     * The caller's list is stored as given, so changes made to it before the run are seen by
     * groupFiles.
     */
    public List<JunkFile> items;

    public ScanJunkTask(Context context, List<JunkFile> items) {
        // The manager is looked up with the application context rather than the context passed in.
        this.manager = CleanerManager.getInstance(context.getApplicationContext());
        this.items = items;
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(List<JunkGroup> junkGroups) {
        if (listener != null) {
            listener.onDone(junkGroups);
        }
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    @Override
    public List<JunkGroup> runTask(Void... voids) {
        // Whatever groupFiles returns, including null or an empty list, is passed unchanged to
        // onDone.
        return manager.groupFiles(items);
    }

    public interface ScanListener {
        void onStart(String taskId);

        void onDone(List<JunkGroup> items);
    }
}
