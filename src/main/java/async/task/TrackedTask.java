/*
 * AsyncTask base class that registers itself in TaskRegistry in onPreExecute, runs subclass work
 * through runTask, and on completion unregisters before passing the result to onTaskResult. Each
 * instance uses a random UUID as its registry key. The Handler is created in onPreExecute, on the
 * thread that starts the task.
 */
package async.task;

import android.os.AsyncTask;
import android.os.Handler;

import java.util.UUID;

/**
 * 任务执行结束时自动从TaskRegistry中清理引用
 */
public abstract class TrackedTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements RunState {
    public String taskId;
    public Handler handler;

    public TrackedTask() {
        this.taskId = UUID.randomUUID().toString();
    }

    public void onBeforeRun() {

    }

    @Override
    public boolean onStart() {
        return this.getStatus() == Status.RUNNING;
    }

    public String getTaskId() {
        return this.taskId;
    }

    @Override
    public final Result doInBackground(Params... params) {
        final Result result = this.runTask(params);
        // AsyncTask does not call onPostExecute for a cancelled task, so it is posted here so that
        // the task still unregisters and delivers its result.
        if (this.isCancelled()) {
            this.handler.post(() -> TrackedTask.this.onPostExecute(result));
        }

        return result;
    }

    public abstract Result runTask(Params... params);

    @Override
    public final void onPostExecute(Result result) {
        TaskRegistry.getInstance().unregister(this.taskId);
        this.onTaskResult(result);
    }

    public abstract void onTaskResult(Result result);

    @Override
    public final void onPreExecute() {
        TaskRegistry.getInstance().register(this.taskId, this);
        this.handler = new Handler();
        this.onBeforeRun();
    }
}
