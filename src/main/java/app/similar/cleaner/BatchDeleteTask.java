/*
 * Runs RecycledPhotoManager.deletePhotoAndRecord on each recycled photo in a set, counting
 * successes and failures. After each photo the number processed so far is published and forwarded
 * to a DeleteListener with the set's size as the total. The final counts go to onCompleted.
 */
package app.similar.cleaner;

import android.content.Context;

import java.util.Set;

import app.similarphoto.hash.RecycledPhotoManager;
import app.similar.photo.model.RecycledPhoto;
import async.task.TrackedTask;
import app.device.PasswordValidator;

public class BatchDeleteTask extends TrackedTask<Void, Integer, Void> {
    public DeleteListener listener;
    public int deletedCount = 0;
    public int failedCount = 0;
    public Set<RecycledPhoto> photos;
    public RecycledPhotoManager trasher;

    public interface DeleteListener {
        void onStarted(String taskId, int total);

        void onProgress(int total, int processed);

        void onCompleted(int deleted, int failed);
    }

    public BatchDeleteTask(Context context, Set<RecycledPhoto> filesToDelete) {
        this.photos = filesToDelete;
        trasher = new RecycledPhotoManager(context);
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            // Calling photos.size() here means the set must be non-null when the task starts.
            listener.onStarted(getTaskId(), photos.size());
        }
    }

    @Override
    public Void runTask(Void... ignored) {
        // When this check holds, nothing is processed and onCompleted reports 0 deleted and 0
        // failed.
        if (PasswordValidator.isEmpty(photos)) {
            return null;
        }
        for (RecycledPhoto photo : photos) {
            if (trasher.deletePhotoAndRecord(photo)) {
                deletedCount++;
            } else {
                failedCount++;
            }
            // Successes and failures are counted together, so with 3 photos of which the second
            // fails, progress reads 1, 2, 3 and completion reports 2 deleted, 1 failed.
            publishProgress(deletedCount + failedCount);
        }
        return null;
    }

    @Override
    public void onTaskResult(Void ignored) {
        if (listener != null) {
            listener.onCompleted(deletedCount, failedCount);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (listener != null) {
            // values[0] is the processed count published by runTask.
            listener.onProgress(photos.size(), values[0]);
        }
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }
}
