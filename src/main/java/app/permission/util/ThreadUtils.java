/*
 * Provides threading helpers: a handler on the main looper, one lazily started HandlerThread for
 * delayed work, and two lazily built thread pools for short and long tasks. Each pool and the
 * handler thread is created on first use under the class lock and reused afterwards. Work with a
 * positive delay runs on the handler thread, while a zero or negative delay goes straight to the
 * short-task pool.
 */
package app.permission.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {
    public static HandlerThread singletonThread;
    public static Handler singletonHandler;
    public static final int corePoolSize;
    public static final int maxPoolSize;
    public static ExecutorService shortTaskExecutor;
    public static ThreadPoolExecutor longTaskExecutor;
    public static final ThreadFactory shortTaskFactory;
    public static final ThreadFactory longTaskFactory;
    public static final Looper mainLooper;
    public static final Handler mainHandler;

    static {
        int processorCount = Runtime.getRuntime().availableProcessors();
        int minThreads = 2;
        int maxThreads = 4;
        // The core size is the processor count minus one, held between 2 and 4: 8 cores give
        // min(7, 4) = 4, and 2 cores give min(1, 4) = 1, raised to 2.
        corePoolSize = Math.max(minThreads, Math.min(processorCount - 1, maxThreads));
        // Twice the processor count plus one, so 17 on 8 cores. With 1 core this is 3, still at
        // least the core size of 2, as ThreadPoolExecutor requires.
        maxPoolSize = (processorCount * 2) + 1;
        mainLooper = Looper.getMainLooper();
        mainHandler = new Handler(mainLooper);
        shortTaskFactory = new ShortTaskThreadFactory();
        longTaskFactory = new LongTaskThreadFactory();
    }

    public static void postMainDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; on any other
        // thread it is queued and runs later.
        if (Thread.currentThread() == mainLooper.getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        if (delayMillis <= 0) {
            // A runnable sent this way never reaches the singleton handler, so
            // removeDelayedCallbacks cannot cancel it.
            execute(runnable);
        } else {
            getSingletonHandler().postDelayed(runnable, delayMillis);
        }
    }

    public static void execute(Runnable runnable) {

        try {
            // The pool's DiscardPolicy drops rejected tasks without throwing; the catch covers
            // anything else the submit throws.
            getShortTaskExecutor().execute(runnable);
        } catch (Throwable ignored) {
        }
    }

    public static void removeMainCallbacks(Runnable callback) {
        mainHandler.removeCallbacks(callback);
    }

    public static void removeDelayedCallbacks(Runnable callback) {
        // Checking the thread first avoids starting a HandlerThread just to remove a callback that
        // was never posted.
        if (callback != null && isHandlerThreadStarted()) {
            getSingletonHandler().removeCallbacks(callback);
        }
    }

    public static ExecutorService getShortTaskExecutor() {
        synchronized (ThreadUtils.class) {
            synchronized (ThreadUtils.class) {
                if (ThreadUtils.shortTaskExecutor == null) {
                    ThreadFactory shortTaskThreadFactory = shortTaskFactory;
                    final int keepAliveTime = 60;
                    final int queueCapacity = 128;
                    // With a bounded queue of 128, threads beyond the core size are added only
                    // once the queue is full. When maxPoolSize threads are busy and the queue is
                    // full, DiscardPolicy drops new tasks silently. Idle threads above the core
                    // size stop after 60 seconds.
                    shortTaskExecutor = new ThreadPoolExecutor(
                            corePoolSize,
                            maxPoolSize,
                            keepAliveTime,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(queueCapacity),
                            shortTaskThreadFactory,
                            new ThreadPoolExecutor.DiscardPolicy()
                    );
                }
                return ThreadUtils.shortTaskExecutor;
            }
        }
    }

    public static ThreadPoolExecutor getLongTaskExecutor() {
        synchronized (ThreadUtils.class) {
            synchronized (ThreadUtils.class) {
                if (ThreadUtils.longTaskExecutor == null) {
                    ThreadFactory longTaskThreadFactory = longTaskFactory;
                    final int keepAliveTime = 60;
                    final int queueCapacity = 128;
                    // This pool has the same layout as the short-task pool but its own threads and
                    // queue, so long tasks do not use up short-task capacity.
                    longTaskExecutor = new ThreadPoolExecutor(
                            corePoolSize,
                            maxPoolSize,
                            keepAliveTime,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(queueCapacity),
                            longTaskThreadFactory,
                            new ThreadPoolExecutor.DiscardPolicy()
                    );
                }
                return ThreadUtils.longTaskExecutor;
            }
        }
    }

    public static boolean isHandlerThreadStarted() {
        synchronized (ThreadUtils.class) {
            return singletonThread != null;
        }
    }

    public static Handler getSingletonHandler() {
        synchronized (ThreadUtils.class) {
            synchronized (ThreadUtils.class) {
                if (ThreadUtils.singletonHandler == null) {
                    // getLooper waits until the freshly started thread has prepared its looper, so
                    // the handler is bound to that thread's loop.
                    ThreadUtils.singletonHandler = new Handler(getSingletonThread().getLooper());
                }
                return ThreadUtils.singletonHandler;
            }
        }
    }

    public static HandlerThread getSingletonThread() {
        synchronized (ThreadUtils.class) {
            synchronized (ThreadUtils.class) {
                if (singletonThread == null) {
                    HandlerThread handlerThread = new HandlerThread("GlobalSingletonHandlerThread");
                    singletonThread = handlerThread;
                    // The thread is assigned and started inside the lock, so concurrent callers
                    // never start a second HandlerThread.
                    handlerThread.start();
                }
                return singletonThread;
            }
        }
    }

    public static class ShortTaskThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // Each factory's counter starts at 1, so threads are named "shortTask #1", "shortTask
            // #2" and so on. getAndIncrement keeps the numbers distinct across threads.
            return new Thread(runnable, "shortTask #" + threadCounter.getAndIncrement());
        }
    }

    public static class LongTaskThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "LongTask #" + threadCounter.getAndIncrement());
        }
    }
}
