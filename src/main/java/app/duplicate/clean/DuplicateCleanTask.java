/*
 * Deletes the chosen duplicate files on a background task and reports the updated groups. runTask
 * works on the list returned by FileGroup.copyGroups(inputGroups). It deletes each chosen path
 * that exists as a regular file, takes each deleted file out of its group and that group's
 * selection, then drops groups left with fewer than two files. onBeforeRun passes the task id to
 * the listener and onTaskResult passes the pruned groups. Both calls happen only if setCallback
 * was called before the task runs.
 */
package app.duplicate.clean;

import android.content.Context;
import android.text.TextUtils;

import app.duplicate.model.FileGroup;

import app.core.ThLogger;
import async.task.TrackedTask;

import com.lorririx.boost.bigfiles.model.FileInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// 清理任务
public class DuplicateCleanTask extends TrackedTask<Void, Void, Void> {

    public static final ThLogger LOG = ThLogger.forClass(DuplicateCleanTask.class);

    public interface CleanListener {
        void onResult(List<FileGroup> groups);

        void onStart(String taskId);
    }

    public List<FileGroup> inputGroups;
    /**
     * Output of runTask, handed to the listener in onTaskResult; it stays null until runTask has
     * run.
     */
    public List<FileGroup> groups;

    public CleanListener callback;

    /**
     * Files to delete; when null or empty, runTask returns the copied groups without deleting or
     * pruning anything.
     */
    public Set<FileInfo> filesToDelete;

    public DuplicateCleanTask(Context context, List<FileGroup> groups, Set<FileInfo> filesToDelete) {
        this.inputGroups = groups;
        this.filesToDelete = filesToDelete;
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
            callback.onResult(groups);
        }
    }

    public void setCallback(CleanListener callback) {
        this.callback = callback;
    }

    @Override
    public Void runTask(Void... params) {
        groups = FileGroup.copyGroups(inputGroups);

        if (filesToDelete != null && !filesToDelete.isEmpty()) {
            for (FileInfo file : filesToDelete) {
                String path = file.getFilePath();
                if (!TextUtils.isEmpty(path)) {
                    File localFile = new File(path);
                    if (localFile.exists() && localFile.isFile()) {
                        try {
                            boolean deleteResult = localFile.delete();
                            LOG.trace("File " + localFile.getName() + " is deleted " + deleteResult);
                            // A file that could not be deleted stays in its group and selection,
                            // so the result still lists it.
                            if (!deleteResult) {
                                continue;
                            }
                            // Stops at the first group that held the file, so each deleted file is
                            // removed from at most one group.
                            for (FileGroup group : groups) {
                                if (group.getFiles().remove(file)) {
                                    group.getSelected().remove(file);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            LOG.error(e);
                        }
                    }
                }
            }
            // A group with fewer than two files no longer holds duplicates. For example, a group
            // of three with two deleted keeps one file and is removed here.
            Iterator<FileGroup> iterator = groups.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getFiles().size() < 2) {
                    iterator.remove();
                }
            }
        }
        return null;
    }
}
