/*
 * Calls FileRemover.restore on each recycle-bin record and counts successes in `deleted` and
 * failures in `skipped`. Before the run, onStart receives the task id and set size. After each
 * record, the running processed count goes out through publishProgress and reaches the listener's
 * onDone(total, progress). When the run ends, onProgress receives the final success and failure
 * counts. Restored paths are scanned in groups so the media scanner is not called once per file.
 */
package app.cleaner.task;

import android.annotation.SuppressLint;
import android.content.Context;

import app.boost.config.MediaScanUtils;
import app.cleaner.FileRemover;
import app.device.PasswordValidator;
import app.scan.model.RecycledFileRecord;
import async.task.TrackedTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Restores recycled records and hands the source path of each restored file to the media scanner
 * in batches.
 */
public class RecycleBinDeleteTask extends TrackedTask<Void, Integer, Void> {
    public Set<RecycledFileRecord> items;
    public FileRemover cleaner;
    @SuppressLint("StaticFieldLeak")
    public Context context;
    public DeleteProgressListener listener;
    public int deleted = 0;
    public int skipped = 0;

    public RecycleBinDeleteTask(Context context, Set<RecycledFileRecord> items) {
        this.items = items;
        this.cleaner = new FileRemover(context);
        // Only the application context is kept. Media scanning uses it after the caller's screen
        // may be gone.
        this.context = context.getApplicationContext();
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
            listener.onProgress(deleted, skipped);
        }
    }

    public void setListener(DeleteProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Void runTask(Void... voids) {
        // When PasswordValidator.isEmpty reports the set as empty, nothing is restored, and the
        // final callback reports 0 and 0.
        if (PasswordValidator.isEmpty(items)) return null;
        // The initial capacity matches the batch size of 100, so the list never grows past it.
        List<String> pathsToScan = new ArrayList<>(100);
        for (RecycledFileRecord item : items) {
            if (cleaner.restore(item)) {
                deleted++;
                pathsToScan.add(item.sourcePath);
                // hand removed paths to the media scanner in batches of 100
                if (pathsToScan.size() >= 100) {
                    MediaScanUtils.scanFiles(context, pathsToScan.toArray(new String[0]));
                    pathsToScan.clear();
                }
            } else {
                skipped++;
            }
            // Counts both outcomes. The third record processed publishes 3 whether it succeeded or
            // not.
            publishProgress(deleted + skipped);
        }
        // Scans the leftover partial batch. For example, 250 restored records produce scans of 100
        // and 100 inside the loop, then 50 here.
        if (pathsToScan.isEmpty()) return null;
        MediaScanUtils.scanFiles(context, pathsToScan.toArray(new String[0]));
        pathsToScan.clear();
        return null;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (listener != null) {
            // values[0] is the processed count from publishProgress, passed with the set size as
            // the total.
            listener.onDone(items.size(), values[0]);
        }
    }

    public interface DeleteProgressListener {
        void onStart(String taskId, int total);

        void onProgress(int deleted, int skipped);

        void onDone(int total, int progress);
    }
}
