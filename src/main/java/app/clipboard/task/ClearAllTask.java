/*
 * Runs the repository's clearAllClips as a tracked background task, telling an optional listener
 * the task id before it runs and the boolean result after.
 */
package app.clipboard.task;

import android.content.Context;

import app.clipboard.core.ClipboardRepository;

import async.task.TrackedTask;

public class ClearAllTask extends TrackedTask<Void, Void, Boolean> {
    public ClipboardRepository repository;
    public ClearAllListener listener;

    public ClearAllTask(Context context) {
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

    /**
     * The listener must be set before the task starts, or onStart is missed because onBeforeRun
     * checks it at that moment.
     */
    public void setListener(ClearAllListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean runTask(Void... voids) {
        // True only when the DAO reports every row deleted, which also posts the refresh event.
        return repository.clearAllClips();
    }

    public interface ClearAllListener {
        void onStart(String taskId);

        void onFinish(boolean success);
    }
}
