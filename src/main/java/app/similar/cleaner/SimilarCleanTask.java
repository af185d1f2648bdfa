/*
 * Moves chosen photos from similar-photo groups into the recycle bin and rebuilds the groups
 * without them. runTask works on a copy of the source groups: each photo goes to
 * RecycledPhotoManager.recyclePhoto by path, recycled paths go to MediaScanUtils.scanFiles in
 * batches of up to 100, and the photo is taken out of its group and its selection. Groups left
 * with fewer than two photos are then dropped. The remaining groups, the size summed over them and
 * the counts reach onFinished.
 */
package app.similar.cleaner;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.similarphoto.hash.RecycledPhotoManager;
import app.similar.photo.model.Photo;
import app.similar.photo.model.PhotoGroup;
import async.task.TrackedTask;
import app.boost.config.MediaScanUtils;

public class SimilarCleanTask extends TrackedTask<Void, Integer, Void> {

    public int deletedCount = 0;
    public int failedCount = 0;
    public long freedSize = 0;
    public Set<Photo> files;
    public List<PhotoGroup> sourceGroups;
    public List<PhotoGroup> remainingGroups;
    public RecycledPhotoManager trasher;
    @SuppressLint("StaticFieldLeak")
    public Context appContext;
    public CleanListener listener;

    public interface CleanListener {
        void onStarted(String taskId, int total);

        void onProgress(int total, int processed);

        void onFinished(List<PhotoGroup> groups, long size, int deleted, int failed);
    }

    public SimilarCleanTask(Context context, List<PhotoGroup> groups, Set<Photo> filesToDelete) {
        this.sourceGroups = groups;
        // The set is copied so later changes to the caller's set do not affect the loop; the copy
        // also gives the total for onStarted and onProgress.
        this.files = new HashSet<>(filesToDelete);
        trasher = new RecycledPhotoManager(context);
        appContext = context.getApplicationContext();
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStarted(getTaskId(), files.size());
        }
    }

    @Override
    public Void runTask(Void... ignored) {
        // Groups are edited on the list from PhotoGroup.copyGroups, not on sourceGroups itself.
        remainingGroups = PhotoGroup.copyGroups(sourceGroups);
        List<String> deletedPaths = new ArrayList<>();

        for (Photo photoToRemove : files) {
            String filePath = photoToRemove.file.getAbsolutePath();
            if (trasher.recyclePhoto(filePath)) {
                deletedCount++;
                deletedPaths.add(filePath);

                // Scan and reset the batch when it reaches 100
                if (deletedPaths.size() >= 100) {
                    MediaScanUtils.scanFiles(appContext, deletedPaths.toArray(new String[0]));
                    deletedPaths.clear();
                }
            } else {
                failedCount++;
            }

            // Remove from group
            for (PhotoGroup group : remainingGroups) {
                // Removal runs whether or not recycling worked, so a photo that failed still
                // leaves its group. Only the first group holding the photo is changed.
                if (group.getPhotos().remove(photoToRemove)) {
                    group.getSelected().remove(photoToRemove);
                    // Progress is published only when the photo was found in a group, so a photo
                    // outside every group raises the counts without an update, and the next update
                    // jumps by more than one.
                    publishProgress(deletedCount + failedCount);
                    break;
                }
            }
        }

        // Send remaining paths (less than 100)
        if (!deletedPaths.isEmpty()) {
            MediaScanUtils.scanFiles(appContext, deletedPaths.toArray(new String[0]));
            deletedPaths.clear();
        }

        // Remove groups with less than 2 items
        for (Iterator<PhotoGroup> iter = remainingGroups.iterator(); iter.hasNext(); ) {
            // This runs after all removals, so a pair that lost one photo is dropped here.
            if (iter.next().getPhotos().size() < 2) {
                iter.remove();
            }
        }

        // Total size of the photos still left in groups
        for (PhotoGroup group : remainingGroups) {
            // freedSize adds onto its current value; with one group left holding photos of size
            // 2,000 and 3,000 it ends at 5,000.
            for (Photo p : group.getPhotos()) {
                freedSize += p.size;
            }
        }

        return null;
    }

    @Override
    public void onTaskResult(Void ignored) {
        if (listener != null) {
            // remainingGroups is only set in runTask, so it is null if runTask never ran.
            listener.onFinished(remainingGroups, freedSize, deletedCount, failedCount);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgress(files.size(), values[0]);
        }
    }

    public void setListener(CleanListener listener) {
        this.listener = listener;
    }
}
