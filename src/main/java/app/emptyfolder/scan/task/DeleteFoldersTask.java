/*
 * Deletes each listed folder in the task's background run and reports how many were removed.
 * Entries flagged isDocument are opened from their URI string through DocumentFile, and the rest
 * are treated as plain File paths. onBeforeRun sends the task id to the callback, runTask counts
 * successful deletions in deletedCount, and onTaskResult hands that count to the callback.
 * setCallback must be called before the task runs, or neither callback call is made.
 */
package app.emptyfolder.scan.task;

import androidx.documentfile.provider.DocumentFile;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.List;

import app.emptyfolder.model.FolderEntry;
import async.task.TrackedTask;

public class DeleteFoldersTask extends TrackedTask<Void, Integer, Void> {

    public List<FolderEntry> folders;
    /**
     * Counts only deletions that returned true, and is read by onTaskResult after runTask ends.
     */
    public int deletedCount = 0;

    public final Context appContext;

    public Callback callback;

    public DeleteFoldersTask(Context context, List<FolderEntry> folders) {
        this.folders = folders;
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onBeforeRun() {
        if (callback != null) {
            callback.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(Void result) {
        if (callback != null) {
            callback.onFinished(deletedCount);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Void runTask(Void... arg) {
        for (FolderEntry entry : folders) {
            if (entry.isDocument) {
                DocumentFile documentFile = DocumentFile.fromSingleUri(appContext, Uri.parse(entry.getPath()));
                // Counted only when delete() returns true.
                if (documentFile != null && documentFile.delete()) {
                    deletedCount++;
                }
            } else {
                File file = new File(entry.getPath());
                // Entries that no longer exist or are not directories are skipped and not counted.
                if (file.exists() && file.isDirectory()) {
                    if (file.delete()) deletedCount++;
                }
            }
        }
        return null;
    }

    public interface Callback {
        public void onStart(String taskId);

        public void onFinished(int deletedCount);
    }
}
