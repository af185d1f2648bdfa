/*
 * Deletes a set of files as a TrackedTask. runTask deletes each regular file at its path and logs
 * the outcome, then onTaskResult hands the same set to the DeleteCallback. Errors are logged and
 * the loop goes on, so one failing file does not stop the others.
 */
package app.bigfiles.scan;

import android.content.Context;
import android.text.TextUtils;

import com.lorririx.boost.bigfiles.model.FileInfo;

import java.io.File;
import java.util.Set;

import app.core.ThLogger;
import async.task.TrackedTask;

public class DeleteFilesTask extends TrackedTask<Void, Void, Void> {
    public static final ThLogger logger = ThLogger.forClass(DeleteFilesTask.class);

    public Set<FileInfo> files;
    public DeleteCallback listener;

    public interface DeleteCallback {
        void onFilesDeleted(Set<FileInfo> deletedFiles);
    }

    public DeleteFilesTask(Context context, Set<FileInfo> files) {
        this.files = files;
    }

    /**
     * Reports the whole requested set, including files that were skipped or whose delete returned
     * false.
     */
    @Override
    public void onTaskResult(Void aVoid) {
        if(listener != null) {
            listener.onFilesDeleted(files);
        }
    }

    public void setListener(DeleteCallback listener) {
        this.listener = listener;
    }

    @Override
    public Void runTask(Void... voids) {
        // Skips files with an empty path, files that do not exist and directories; a delete that
        // returns false is only logged.
        if(files == null) {
            return null;
        } else {
            for(FileInfo fileInfo : files) {
                String filePath = fileInfo.getFilePath();
                if(!TextUtils.isEmpty(filePath)) {
                    File fileToDelete = new File(filePath);
                    if(fileToDelete.exists() && fileToDelete.isFile()) {
                        try {
                            boolean deleted = fileToDelete.delete();
                            logger.trace("File " + fileToDelete.getName() + " is deleted " + deleted);
                        } catch (Exception e) {
                            logger.error(e);
                        }
                    }
                }
            }
        }

        return null;
    }
}
