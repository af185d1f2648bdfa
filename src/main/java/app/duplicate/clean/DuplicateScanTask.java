/*
 * Runs DuplicateScanner.findDuplicateGroups on a background task and relays its events to a
 * CleanProgressListener. The scanner reports progress on the worker through
 * ScannerProgressForwarder, which wraps each report in a ProgressValue and publishes it;
 * onProgressUpdate unwraps it for the listener. The forwarder also lets the scanner poll this
 * task's cancellation state. The listener must be set before the task starts to receive onStart,
 * progress and onComplete.
 */
package app.duplicate.clean;

import android.content.Context;

import app.duplicate.model.ScanResult;
import app.duplicate.scan.DuplicateScanner;

import async.task.TrackedTask;

// 扫描重复文件的任务
public class DuplicateScanTask extends TrackedTask<Void, DuplicateScanTask.ProgressValue, ScanResult> {

    public static interface CleanProgressListener {
        public void onStart(String taskId);

        public void onComplete(ScanResult result);

        public void onProgress(int processed, long reclaimable);
    }

    public CleanProgressListener listener;

    public DuplicateScanner scanner;

    public DuplicateScanTask(Context context) {
        scanner = new DuplicateScanner(context);
        scanner.setListener(new ScannerProgressForwarder());
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(ScanResult result) {
        if (listener != null) {
            listener.onComplete(result);
        }
    }

    /**
     * Carries the scanner's duplicate file count and byte total through publishProgress.
     */
    public class ProgressValue {
        public int count;
        public long bytes;
        public ProgressValue(int count, long bytes) {
            this.count = count;
            this.bytes = bytes;
        }
    }

    public class ScannerProgressForwarder implements DuplicateScanner.ScanListener {
        @Override
        public void onProgress(int processed, long reclaimable) {
            publishProgress(new ProgressValue(processed, reclaimable));
        }

        @Override
        public boolean isCancelled() {
            // The qualified call reaches the task's isCancelled; an unqualified call would resolve
            // to this method and recurse.
            return DuplicateScanTask.this.isCancelled();
        }
    }

    public void setListener(CleanProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public ScanResult runTask(Void... params) {
        return scanner.findDuplicateGroups();
    }

    @Override
    public void onProgressUpdate(ProgressValue... values) {
        if (listener != null) {
            // Only the first value is read, since the forwarder publishes exactly one value per
            // call.
            ProgressValue val = values[0];
            listener.onProgress(val.count, val.bytes);
        }
    }
}
