/*
 * Counts successes of FileRemover.deleteRecycledFile in `restored` and failures in `failed`.
 * Before the run, the listener's onStart receives the task id and set size. Each processed record
 * triggers onProgress(total, processedSoFar), and onDone receives both counters at the end. Unlike
 * the restore path, no media scan follows.
 */
package app.cleaner.task;

import android.content.Context;

import app.cleaner.FileRemover;
import app.device.PasswordValidator;
import app.scan.model.RecycledFileRecord;
import async.task.TrackedTask;

import java.util.Set;

/**
 * Permanently deletes each recycled record through FileRemover, counting deleted and failed
 * items and publishing progress after every one.
 */
public class RecycleBinRestoreTask extends TrackedTask<Void, Integer, Void> {
    public Set<RecycledFileRecord> items;
    public FileRemover cleaner;
    public RestoreListener listener;
    public int restored = 0;
    public int failed = 0;

    public RecycleBinRestoreTask(Context context, Set<RecycledFileRecord> items) {
        this.items = items;
        // The context is only passed to FileRemover and is not kept by the task.
        cleaner = new FileRemover(context);
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStart(getTaskId(), items.size());
        }
    }

    @Override
    public void onTaskResult(Void unused) {
        if (listener != null) {
            listener.onDone(restored, failed);
        }
    }

    public void setListener(RestoreListener listener) {
        this.listener = listener;
    }

    @Override
    public Void runTask(Void... voids) {
        // When PasswordValidator.isEmpty reports the set as empty, the run ends at once and onDone
        // reports 0 and 0.
        if (PasswordValidator.isEmpty(items)) return null;
        for (RecycledFileRecord item : items) {
            if (cleaner.deleteRecycledFile(item)) {
                restored++;
            } else {
                failed++;
            }
            // With 5 records where only the second fails, progress goes 1 through 5, and the run
            // ends with restored=4 and failed=1.
            publishProgress(restored + failed);
        }
        return null;
    }

    public interface RestoreListener {
        void onStart(String taskId, int total);

        void onProgress(int total, int progress);

        void onDone(int restored, int failed);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (listener != null) {
            // values[0] is the running processed count, reported against the set size.
            listener.onProgress(items.size(), values[0]);
        }
    }

}
