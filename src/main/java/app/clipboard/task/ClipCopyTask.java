/*
 * Puts a stored clip back on the clipboard as a tracked background task by calling
 * deleteAndRestoreClip, reporting the task id on start and the outcome on finish to an optional
 * listener.
 */
package app.clipboard.task;

import android.content.Context;

import com.lorririx.boost.clipboardmanager.model.ClipContent;

import app.clipboard.core.ClipboardRepository;

import async.task.TrackedTask;

public class ClipCopyTask extends TrackedTask<ClipContent, Void, Boolean> {

    public ClipboardRepository repository;
    public ClipCopyListener listener;

    public ClipCopyTask(Context context) {
        this.repository = ClipboardRepository.getInstance(context);
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(Boolean result) {
        if (listener != null) {
            listener.onFinish(result);
        }
    }

    public void setListener(ClipCopyListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean runTask(ClipContent... clipContents) {
        // Needs at least one argument and uses only the first; false when that clip is null or its
        // row cannot be deleted.
        return repository.deleteAndRestoreClip(clipContents[0]);
    }

    public interface ClipCopyListener {
        void onStart(String taskId);

        void onFinish(boolean success);
    }
}
