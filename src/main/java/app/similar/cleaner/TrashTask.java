/*
 * Restores each RecycledPhoto in a set through RecycledPhotoManager.restorePhoto, counting
 * restores as trashedCount and failures as failedCount. The sourcePath of every restored photo
 * goes to MediaScanUtils.scanFiles in batches of up to 100, with any remainder sent after the
 * loop. Progress is the number processed so far against the set's size, and the final counts go to
 * onCompleted.
 */
package app.similar.cleaner;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.similarphoto.hash.RecycledPhotoManager;
import app.similar.photo.model.RecycledPhoto;
import async.task.TrackedTask;
import app.boost.config.MediaScanUtils;
import app.device.PasswordValidator;

public class TrashTask extends TrackedTask<Void, Integer, Void> {
    public TrashListener listener;
    public int trashedCount = 0;
    public int failedCount = 0;
    public Set<RecycledPhoto> photos;
    public RecycledPhotoManager trasher;
    @SuppressLint("StaticFieldLeak")
    public Context appContext;

    public interface TrashListener {
        void onStarted(String taskId, int total);

        void onProgress(int total, int processed);

        void onCompleted(int trashed, int failed);
    }

    public TrashTask(Context context, Set<RecycledPhoto> recycledPhotos) {
        this.photos = recycledPhotos;
        trasher = new RecycledPhotoManager(context);
        appContext = context.getApplicationContext();
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            // Calling photos.size() here requires a non-null set.
            listener.onStarted(getTaskId(), photos.size());
        }
    }

    @Override
    public Void runTask(Void... ignored) {
        // When this holds, nothing is restored or scanned and onCompleted receives 0 and 0.
        if (PasswordValidator.isEmpty(photos)) {
            return null;
        }

        // The initial capacity matches the batch size, since the list is cleared each time it
        // reaches 100.
        List<String> restoredPaths = new ArrayList<>(100);

        for (RecycledPhoto photo : photos) {
            if (trasher.restorePhoto(photo)) {
                trashedCount++;
                // Only restored photos join the batch; a failed restore adds nothing to scan.
                restoredPaths.add(photo.sourcePath);

                // Scan and reset the batch when it reaches 100
                if (restoredPaths.size() >= 100) {
                    MediaScanUtils.scanFiles(appContext, restoredPaths.toArray(new String[0]));
                    restoredPaths.clear();
                }
            } else {
                failedCount++;
            }
            // Published for every photo, restored or not, so the last update equals photos.size().
            publishProgress(trashedCount + failedCount);
        }

        // Send remaining paths (less than 100)
        if (!restoredPaths.isEmpty()) {
            MediaScanUtils.scanFiles(appContext, restoredPaths.toArray(new String[0]));
            restoredPaths.clear();
        }
        return null;
    }

    @Override
    public void onTaskResult(Void ignored) {
        if (listener != null) {
            listener.onCompleted(trashedCount, failedCount);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (listener != null) {
            // values[0] is the processed count published by runTask.
            listener.onProgress(photos.size(), values[0]);
        }
    }

    public void setListener(TrashListener listener) {
        this.listener = listener;
    }
}
