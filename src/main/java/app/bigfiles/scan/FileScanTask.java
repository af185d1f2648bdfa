package app.bigfiles.scan;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lorririx.boost.bigfiles.model.FileInfo;

import java.util.ArrayList;
import java.util.List;

import app.bigfiles.FileManager;
import app.bigfiles.FileTypes;
import app.bigfiles.listener.FileFoundCallback;
import app.core.ThLogger;
import async.task.TrackedTask;

/**
 * Scans for files within a size range and hands the collected list to an optional listener.
 */
public class FileScanTask extends TrackedTask<Void, Void, List<FileInfo>> {

    /** The logger. */
    public static final ThLogger logger = ThLogger.forClass(FileScanTask.class);

    /** The file manager. */
    public FileManager fileManager;

    /** The minimum file size. */
    public int minSize;

    /** The maximum file size. */
    public int maxSize;

    /** The context. */
    @SuppressLint("StaticFieldLeak")
    public Context context;

    /**
     * Optional; when null, start and finish are not reported. Set it before the task runs, or
     * onScanStarted is missed.
     */
    public ScanListener listener;

    public interface ScanListener {
        void onScanStarted(String taskId);

        void onScanFinished(List<FileInfo> result);
    }

    /**
     * Instantiates a new File scan task.
     *
     * @param context the context
     * @param minSize the minimum file size
     * @param maxSize the maximum file size
     */
    public FileScanTask(Context context, int minSize, int maxSize) {
        // Save the application context
        this.context = context.getApplicationContext();

        // Save the file manager
        this.fileManager = FileManager.getInstance(this.context);

        // Save the minimum and maximum size
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    @Override
    public void onBeforeRun() {
        if(listener != null) {
            listener.onScanStarted(getTaskId());
        }
    }

    @Override
    public List<FileInfo> runTask(Void... v) {
        // Initialize the list of found files
        ArrayList<FileInfo> files = new ArrayList<>();

        // The collector appends into files, so the list returned below holds every file the scan
        // reported before scan returned. The sizes go through FileTypes.minBytes and maxBytes
        // rather than being passed raw.
        fileManager.scan(context, FileTypes.minBytes(minSize), FileTypes.maxBytes(maxSize), new FoundFilesCollector(files));

        return files;
    }

    @Override
    public void onTaskResult(List<FileInfo> result) {
        if(listener != null) {
            listener.onScanFinished(result);
        }
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Collects every file reported by the scan into a list.
     */
    public class FoundFilesCollector implements FileFoundCallback {

        /** The list of found files. */
        public final List foundFiles;

        /**
         * Instantiates a new found files collector.
         *
         * @param foundFiles the list of found files
         */
        public FoundFilesCollector(List foundFiles) {
            // Save the list of found files
            this.foundFiles = foundFiles;
        }

        @Override
        public void onFound(FileInfo fileInfo) {
            // Add the found file to the list
            logger.trace("==> onFound: " + fileInfo.getFilePath() + " ," + fileInfo.getName() + ", size: " + fileInfo.getSize());
            // foundFiles is the same list that runTask returns.
            foundFiles.add(fileInfo);
        }

        /**
         * Returning false never asks the scan to stop early.
         */
        @Override
        public boolean isCancelled() {
            return false;
        }
    }
}
