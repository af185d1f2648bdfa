/*
 * Runs a batch delete of every stored notification record as a tracked task and passes its life
 * cycle on to an optional TaskListener. runTask hands the helper a ProgressForwarder, whose
 * reportProgress calls publishProgress. onProgressUpdate then passes the first value on as
 * onProgress. onBeforeRun becomes onStart with the task id, and onTaskResult becomes onFinished.
 */
package app.notify.clean.core;

import android.content.Context;

import async.task.TrackedTask;

public class NotificationCleanTask extends TrackedTask<Void, Integer, Void>
{
    public final ProgressCallback progressCallback;
    public NotificationManagerHelper helper;
    /**
     * Optional: each callback checks for null, so a task with no listener still runs but reports
     * nothing.
     */
    public TaskListener listener;

    public NotificationCleanTask(final Context context)
    {
        this.progressCallback = new ProgressForwarder();
        this.helper = NotificationManagerHelper.getInstance(context);
    }

    @Override
    public void onBeforeRun()
    {
        if (this.listener != null)
        {
            this.listener.onStart(this.getTaskId());
        }
    }

    @Override
    public void onTaskResult(final Void result)
    {
        if (this.listener != null)
        {
            this.listener.onFinished();
        }
    }

    public void setListener(final TaskListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Void runTask(final Void... voids)
    {
        return this.helper.forEachNotification(this.progressCallback);
    }

    @Override
    public void onProgressUpdate(final Integer... values)
    {
        // Only the first value is used, because ProgressForwarder publishes a single position per
        // call.
        final Integer position = values[0];
        if (this.listener != null)
        {
            this.listener.onProgress(position);
        }
    }

    public interface TaskListener
    {
        void onStart(String taskId);

        void onProgress(int position);

        void onFinished();
    }

    public class ProgressForwarder implements ProgressCallback
    {
        @Override
        public void reportProgress(final int position)
        {
            NotificationCleanTask.this.publishProgress(position);
        }
    }
}
