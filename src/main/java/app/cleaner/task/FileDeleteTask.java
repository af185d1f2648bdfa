/*
 * Deletes the backing file of each junk entry on a background run, then calls the listener's
 * onDeleted once. No per-file progress or counts are reported.
 */
package app.cleaner.task;

import app.scan.model.JunkFile;
import async.task.TrackedTask;

import java.util.List;

public class FileDeleteTask extends TrackedTask<Void, Void, Void> {
    /**
     * Optional; with no listener set, completion goes unreported.
     */
    public FileDeleteTask.DeleteListener listener;
    public List<JunkFile> files;

    public FileDeleteTask(List<JunkFile> files) {
        this.files = files;
    }

    @Override
    public void onTaskResult(Void unused) {
        if (listener != null) listener.onDeleted();
    }

    public void setListener(FileDeleteTask.DeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public Void runTask(Void... voids) {
        for (JunkFile f : files) {
            // The boolean result of File.delete is not checked, so onDeleted fires regardless of
            // how many files were actually removed.
            f.getFile().delete();
        }
        return null;
    }

    public interface DeleteListener {
        void onDeleted();
    }
}
