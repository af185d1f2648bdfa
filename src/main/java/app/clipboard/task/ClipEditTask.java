/*
 * Replaces the clipboard with edited text as a tracked background task, deleting the original
 * stored row first through editClip and reporting start and outcome to an optional listener.
 */
package app.clipboard.task;

import android.content.Context;

import com.lorririx.boost.clipboardmanager.model.ClipContent;

import app.clipboard.core.ClipboardRepository;

import async.task.TrackedTask;

public class ClipEditTask extends TrackedTask<Void, Void, Boolean> {
    public ClipEditListener listener;
    public ClipboardRepository repository;
    public ClipContent clip;
    public String text;

    /**
     * The original and text are fixed here; a null original only sets the clipboard, and empty
     * text makes runTask return false.
     */
    public ClipEditTask(Context context, ClipContent original, String text) {
        this.repository = ClipboardRepository.getInstance(context);
        this.clip = original;
        this.text = text;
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

    public void setListener(ClipEditListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean runTask(Void... voids) {
        // False when the text is empty or the original row cannot be deleted; otherwise the
        // clipboard is set and the result is true.
        return repository.editClip(clip, text);
    }

    public interface ClipEditListener {
        void onStart(String taskId);

        void onFinish(boolean success);
    }
}
