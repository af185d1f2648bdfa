/*
 * Walks external storage depth-first, deletes every folder that holds no files once its empty
 * subfolders are gone, and reports how many such folders it found. runTask resets the count and
 * starts at the storage root, and onTaskResult passes the count to the listener. A folder is
 * counted before its delete is attempted, so failed deletes are still counted.
 */
package app.junk.task;

import android.os.Environment;

import java.io.File;

import app.core.ThLogger;
import async.task.TrackedTask;

public class EmptyFolderTask extends TrackedTask<Void, Void, Void> {

    public static final ThLogger LOG = ThLogger.forClass(EmptyFolderTask.class);

    public interface EmptyFolderListener {
        void onStart(String taskId);

        void onFinished(int count);
    }

    public int emptyFolderCount = 0;
    public EmptyFolderListener listener;

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(Void aVoid) {
        if (listener != null) {
            listener.onFinished(emptyFolderCount);
        }
    }

    public void setListener(EmptyFolderListener listener) {
        this.listener = listener;
    }

    // Deletes empty subfolders recursively; returns whether the folder itself was empty and got counted
    public final boolean deleteEmptyFolders(File folder) {
        // A null listing, for a folder that is unreadable or not a directory, counts as not empty,
        // so its parent is kept.
        File[] files = folder.listFiles();
        if (files == null) {
            return false;
        }
        boolean isEmpty = true;
        for (File file : files) {
            // Every subfolder is visited even after a file has been seen. For example, a folder
            // holding file x and empty folder b loses b, which is counted, and is itself kept.
            if (file.isFile() || !deleteEmptyFolders(file)) {
                isEmpty = false;
            }
        }

        if (isEmpty) {
            emptyFolderCount++;
            LOG.debug("Empty folder: " + folder.getAbsolutePath());

            if (!folder.delete()) {
                LOG.error("Fail to delete file, " + folder.getAbsolutePath());
            }
        }

        return isEmpty;
    }

    @Override
    public Void runTask(Void... voids) {
        emptyFolderCount = 0;
        deleteEmptyFolders(Environment.getExternalStorageDirectory());
        return null;
    }
}
