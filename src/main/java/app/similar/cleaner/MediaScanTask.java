/*
 * Runs SimilarPhotosFinder.findSimilar as a task and relays the finder's callbacks to a
 * MediaScanListener. The inner ScannerCallback turns finder progress into task progress, lets the
 * finder see task cancellation, forwards group updates straight through and posts the finish
 * notice through a Handler. The final Result reaches onComplete with its groups and total size.
 */
package app.similar.cleaner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import java.util.List;

import app.similarphoto.hash.SimilarPhotosFinder;
import app.similar.photo.model.PhotoGroup;
import async.task.TrackedTask;

public class MediaScanTask extends TrackedTask<Void, Integer, SimilarPhotosFinder.Result> {

    @SuppressLint("StaticFieldLeak")
    public SimilarPhotosFinder scanner;
    /**
     * new Handler() binds to the Looper of the thread that builds the task, so that thread needs a
     * Looper and FinishRunnable runs on it.
     */
    public Handler handler = new Handler();
    public MediaScanListener listener;

    public interface MediaScanListener {
        void onStarted(String taskId);

        void onProgress(int current, int total);

        void onEmpty();

        void onFound(List<PhotoGroup> groups);

        void onFinished();

        void onComplete(List<PhotoGroup> groups, long size);
    }

    public MediaScanTask(Context context) {
        scanner = new SimilarPhotosFinder(context, new ScannerCallback());
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStarted(getTaskId());
        }
    }

    @Override
    public SimilarPhotosFinder.Result runTask(Void... ignored) {
        // The field is cleared once the scan returns, so the task no longer holds the finder and
        // each instance runs one scan.
        SimilarPhotosFinder.Result result = scanner.findSimilar();
        scanner = null;
        return result;
    }

    @Override
    public void onTaskResult(SimilarPhotosFinder.Result result) {
        if (listener != null) {
            // result must be non-null here; its groups and totalSize pass through unchanged.
            listener.onComplete(result.groups, result.totalSize);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (listener != null) {
            // Two values arrive from ScannerCallback.onProgress: current first, total second.
            listener.onProgress(values[0], values[1]);
        }
    }

    public void setListener(MediaScanListener listener) {
        this.listener = listener;
    }

    public class ScannerCallback implements SimilarPhotosFinder.Listener {
        @Override
        public void onStart() {
            if (listener != null) {
                listener.onEmpty();
            }
        }

        @Override
        public void onProgress(int current, int total) {
            // publishProgress hands (current, total) on to onProgressUpdate.
            publishProgress(current, total);
        }

        @Override
        public boolean isCancelled() {
            // Lets the finder poll the task's cancellation state and stop early.
            return MediaScanTask.this.isCancelled();
        }

        @Override
        public void onGroupsUpdated(final List<PhotoGroup> groups) {
            // Unlike onScanFinished, this calls the listener directly on the calling thread rather
            // than through the handler.
            if (listener != null) {
                listener.onFound(groups);
            }
        }

        @Override
        public void onScanFinished() {
            handler.post(new FinishRunnable());
        }

        public class FinishRunnable implements Runnable {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }
    }

}
