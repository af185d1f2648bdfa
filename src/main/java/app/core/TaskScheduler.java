/*
 * Runs tasks pulled from a TaskQueue on a fixed thread pool, keeping at most poolSize tasks in
 * flight. dispatchTasks starts up to poolSize tasks, and each finishing TaskRunnable calls
 * onTaskDone, which marks the task done and pulls one replacement. When the queue reports done or
 * cancelled, the executor is shut down, which ends the wait in awaitCompletion. Calls into the
 * queue that change or take tasks are serialized on the scheduler's own lock. A shut-down executor
 * accepts no more work, so one scheduler runs one batch.
 */
package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    public static final ThLogger logger = ThLogger.forClass(TaskScheduler.class);

    public int poolSize;
    public ExecutorService executor;
    public TaskQueue taskQueue;

    public TaskScheduler(int poolSize, TaskQueue taskQueue) {
        this.poolSize = poolSize;
        this.taskQueue = taskQueue;
        // The pool size is also the cap on tasks started by dispatchTasks, so pool threads and
        // in-flight tasks match.
        this.executor = Executors.newFixedThreadPool(poolSize);
    }


    /**
     * Start consuming the tasks in the TaskQueue.
     *
     * @return true if task is available.
     */
    public boolean dispatchTasks() {
        boolean hasTask = false;
        // For example, with poolSize 3 and five queued tasks, three start here and the other two
        // are started one by one from onTaskDone.
        for (int i = 0; i < poolSize; i++) {
            Task task;
            synchronized (this) {
                // Locked on this, the same lock onTaskDone uses, so two threads never call
                // nextTask at once.
                task = taskQueue.nextTask();
            }
            if (task == null) {
                break;
            } else {
                executor.execute(new TaskRunnable(task));
                hasTask = true;
            }
        }
        // With nothing to run, the executor is shut down at once, so no idle threads remain.
        if (!hasTask) {
            executor.shutdown();
            executor.shutdownNow();
        }
        return hasTask;
    }

    /**
     * Dispatches the tasks and blocks until the executor terminates, for at most 10 hours.
     *
     * @return false on timeout or interruption.
     */
    public boolean awaitCompletion() {
        boolean hasTask = dispatchTasks();
        if (!hasTask) {
            // An empty queue counts as completed.
            return true;
        } else {
            try {
                // Termination only happens after onTaskDone shuts the executor down, so this
                // returns true once the queue reports done or cancelled within the limit.
                return executor.awaitTermination(10, TimeUnit.HOURS);
            } catch (InterruptedException e) {
                logger.error(e);
                return false;
            }
        }
    }


    /**
     * Called on a pool thread after each task, including one whose execute threw.
     */
    public final void onTaskDone(Task task) {
        synchronized (this) {
            taskQueue.markDone(task);
        }
        if (taskQueue.isDone()) {
            if (!executor.isShutdown()) {
                synchronized (this) {
                    // Rechecked under the lock so that, when several tasks finish together, only
                    // one thread performs the shutdown.
                    if (!executor.isShutdown()) {
                        executor.shutdown();
                        executor.shutdownNow();
                    }
                }
            }
            logger.trace("All tasks done!");
        } else if (taskQueue.isCancelled()) {
            if (!executor.isShutdown()) {
                synchronized (this) {
                    if (!executor.isShutdown()) {
                        executor.shutdown();
                        executor.shutdownNow();
                    }
                }
            }
            logger.trace("Tasks cancelled!");
        } else {
            // Each finished task starts at most one successor, which keeps the in-flight count at
            // or below poolSize.
            Task nextTask;
            synchronized (this) {
                nextTask = taskQueue.nextTask();
            }
            if (nextTask != null) {
                executor.execute(new TaskRunnable(nextTask));
            } else {
                logger.trace("No more tasks to do.");
            }
        }
    }


    public class TaskRunnable implements Runnable {
        public Task task;

        public TaskRunnable(Task task) {
            this.task = task;
        }

        @Override
        public void run() {
            logger.trace("Task start, " + Thread.currentThread().getName());
            // If execute throws, onTaskDone still runs for this task, so it marks it done and
            // starts a follow-up.
            try {
                task.execute();
            } finally {
                onTaskDone(task);
            }
            logger.trace("Task end, " + Thread.currentThread().getName());
        }
    }


    /**
     * Implementations decide when the whole batch counts as done or cancelled; nextTask returns
     * null when nothing is ready.
     */
    public interface TaskQueue {
        boolean isDone();

        boolean isCancelled();

        Task nextTask();

        void markDone(Task task);
    }

    public abstract static class Task {
        public abstract void execute();
    }
}
