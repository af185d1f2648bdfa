/*
 * Deletes one stored clip as a tracked background task, telling an optional listener the task id
 * before running and whether the delete succeeded afterward.
 */
package app.clipboard.task;

import android.content.Context;

import com.lorririx.boost.clipboardmanager.model.ClipContent;

import app.clipboard.core.ClipboardRepository;

import async.task.TrackedTask;

public class ClipDeleteTask extends TrackedTask<ClipContent, Void, Boolean> {

    public ClipDeleteListener listener;
    public ClipboardRepository repository;

    public ClipDeleteTask(Context context) {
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

    public void setListener(ClipDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean runTask(ClipContent... clipContents) {
        // Needs at least one argument and uses only the first; a null clip yields false without a
        // database call.
        return repository.deleteClip(clipContents[0]);
    }

    public interface ClipDeleteListener {
        void onStart(String taskId);

        void onFinish(boolean success);
    }
}
