/*
 * Runs the empty-folder scan in the background and passes start, progress and results to a
 * Listener. runTask calls EmptyFolderScanner.scan with this task and an inner ScanListener. That
 * listener hands progress counts to publishProgress and reads cancellation from the task itself.
 * Results reach the listener through onTaskResult, and if no listener is set, every callback is
 * dropped.
 */
package app.emptyfolder.scan.task;

import android.content.Context;

import java.util.List;

import app.emptyfolder.model.FolderEntry;
import app.emptyfolder.scan.EmptyFolderScanner;
import app.emptyfolder.scan.ScanListener;
import app.core.ThLogger;
import async.task.TrackedTask;

public class ScanTask extends TrackedTask<Void, Integer, List<FolderEntry>> {

    public static final ThLogger LOG = ThLogger.forClass(ScanTask.class);

    public final ScanListener progressListener = new ScanProgressListener();
    public EmptyFolderScanner scanner;
    public Listener listener;

    public long startTime;

    public ScanTask(Context context) {
        scanner = new EmptyFolderScanner(context);
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStart(getTaskId());
        }
        // Recorded after onStart so that runTask can measure how long the scan took.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onTaskResult(List<FolderEntry> result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public List<FolderEntry> runTask(Void... arg) {
        List<FolderEntry> entries = scanner.scan(progressListener, this);

        long endTime = System.currentTimeMillis();
        long diff = endTime - startTime;

        // Keeps the scan on screen for at least 4000 ms. For example, a scan that takes 1500 ms
        // sleeps another 2500 ms. If the clock did not move forward, the wait is skipped.
        if (startTime < endTime && diff < 4000) {
            try {
                Thread.sleep(4000 - diff);
            } catch (InterruptedException e) {
                LOG.error(e);
            }
        }
        return entries;
    }

    @Override
    public void onProgressUpdate(Integer... arg) {
        if (listener != null) {
            listener.onProgress(arg[0]);
        }
    }

    public class ScanProgressListener implements ScanListener {

        @Override
        public void onProgress(int count) {
            publishProgress(count);
        }

        @Override
        public boolean isCancelled() {
            // Ties the scanner's cancellation checks to this task's own cancelled state.
            return ScanTask.this.isCancelled();
        }
    }

    public interface Listener {
        public void onStart(String taskId);

        public void onProgress(int count);

        public void onResult(List<FolderEntry> result);
    }
}
