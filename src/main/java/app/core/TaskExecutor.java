/*
 * Shares one bounded thread pool for background Runnables and AsyncTasks. execute swallows
 * submission failures, and executeAsync runs a task on the same pool and returns it.
 */
package app.core;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    public static Executor executor;

    public static class PriorityThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(final Runnable runnable) {
            return new Thread(runnable, "CoreAsyncTaskHighPriority #" + this.threadCount.getAndIncrement());
        }
    }

    static {
        int cpus = Runtime.getRuntime().availableProcessors();
        ThreadFactory factory = new PriorityThreadFactory();
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(128);
        // With 4 CPUs this gives 5 core threads and at most 9. Threads beyond the core start only
        // once the 128-slot queue is full, and idle extras end after 1 second.
        executor = new ThreadPoolExecutor(cpus + 1, (cpus * 1 * 2) + 1, 1L, TimeUnit.SECONDS, queue, factory);
    }

    public static void execute(Runnable runnable) {
        try {
            executor.execute(runnable);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeAsync(AsyncTask<Params, Progress, Result> task, Params... paramsArr) {
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }
        // Uses this pool rather than AsyncTask's default serial executor, so tasks run in
        // parallel.
        task.executeOnExecutor(executor, paramsArr);
        return task;
    }
}
