package app.cleaner.task;

import android.annotation.SuppressLint;
import android.content.Context;

import app.boost.config.MediaScanUtils;
import app.cleaner.FileRemover;
import app.core.ThLogger;
import app.scan.model.JunkFile;
import async.task.TrackedTask;
import com.lorririx.boost.whatsappcleaner.model.JunkGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Removes the selected junk files, then reports the groups that still hold files, their total size
 * and the deleted and skipped counts.
 */
public class JunkCleanTask extends TrackedTask<Void, Integer, Void> {
    public static final ThLogger LOG = ThLogger.forClass(JunkCleanTask.class);

    public CleanListener listener;
    public FileRemover cleaner;

    public List<JunkGroup> groupsInput;
    public List<JunkGroup> junkGroups;
    public Set<JunkFile> items;
    @SuppressLint("StaticFieldLeak")
    public Context context;

    public int deletedCount = 0;
    public int skippedCount = 0;
    public long totalSize = 0L;

    public JunkCleanTask(Context context, List<JunkGroup> junkGroups, Set<JunkFile> junkFileSet) {
        this.groupsInput = junkGroups;
        // The caller's set is copied, so the loop works on its own set however the caller's set
        // changes later.
        this.items = new HashSet<>(junkFileSet);
        this.cleaner = new FileRemover(context);
        // Only the application context is kept, so the task holds no Activity; FileRemover was
        // built with the context as given.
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
            listener.onComplete(junkGroups, totalSize, deletedCount, skippedCount);
        }
    }

    public void setListener(CleanListener listener) {
        this.listener = listener;
    }

    @Override
    public Void runTask(Void... voids) {
        // Edits are made on the groups returned by copyGroups, and those are what onComplete
        // receives.
        junkGroups = JunkGroup.copyGroups(groupsInput);

        LOG.trace("Size: " + junkGroups.size());

        List<String> pathsToScan = new ArrayList<>();

        // Progress is published only when the file is found in a group, so reported values can
        // skip numbers for files that belong to no group.
        for (JunkFile junkFile : items) {
            String filePath = junkFile.getPath();

            if (cleaner.remove(filePath, junkFile.getType())) {
                deletedCount++;

                pathsToScan.add(filePath);

                // hand removed paths to the media scanner in batches of 100
                if (pathsToScan.size() >= 100) {
                    MediaScanUtils.scanFiles(context, pathsToScan.toArray(new String[0]));
                    pathsToScan.clear();
                }
            } else {
                skippedCount++;
            }
            // take the file out of the group that holds it
            for (JunkGroup group : junkGroups) {
                if (group.getItems().remove(junkFile)) {
                    group.getSelectedItems().remove(junkFile);
                    publishProgress(deletedCount + skippedCount);
                    break;
                }
            }
        }
        // Scans the paths left after the last full batch: 250 removals scan 100, 100, then 50.
        if (!pathsToScan.isEmpty()) {
            MediaScanUtils.scanFiles(context, pathsToScan.toArray(new String[0]));
            pathsToScan.clear();
        }
        // remove empty groups
        Iterator<JunkGroup> it = junkGroups.iterator();
        while (it.hasNext()) {
            JunkGroup g = it.next();
            if (g.getItems().size() < 1) {
                it.remove();
            }
        }

        // totalSize sums the sizes of files still in the remaining groups, after the empty ones
        // are dropped.
        for (JunkGroup group : junkGroups) {
            for (JunkFile item : group.getItems()) {
                this.totalSize += item.getSize();
            }
        }

        return null;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (listener != null) {
            // values[0] is deleted plus skipped so far; total is the size of the copied set.
            listener.onProgress(items.size(), values[0]);
        }
    }

    public interface CleanListener {
        void onStart(String taskId, int total);

        void onProgress(int total, int progress);

        void onComplete(List<JunkGroup> items, long freed, int deletedCount, int skippedCount);
    }
}
