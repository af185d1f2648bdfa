/*
 * Deletes the selected junk items in parallel, one worker per junk type, and returns the total
 * bytes freed. cleanAllJunk sizes a fixed thread pool to JunkItem.getAllTypes and submits a
 * CleanGroupRunnable for each type whose selection is not empty. Each runnable runs a JunkCleaner
 * over its set and adds the cleanAll result to a shared AtomicLong. The task's cancel state is
 * checked between submissions and is also handed to every JunkCleaner through TaskCancelChecker.
 * The listener gets onStart with the task id before the run and onCleaned with the total
 * afterwards.
 */
package app.junk.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.lorririx.boost.junkclean.model.junkItem.JunkItem;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.appdata.JunkCleaner;
import app.core.ThLogger;
import app.device.PasswordValidator;
import app.junk.model.JunkSelection;
import async.task.TrackedTask;

public class CleanJunkTask extends TrackedTask<Void, Void, Long> {

    public interface CleanJunkListener {
        void onStart(String taskId);

        void onCleaned(long cleanedSize);
    }

    /**
     * As an inner class it reads the enclosing task's cancel state, so every cleaner stops when
     * this task is cancelled.
     */
    public class TaskCancelChecker implements JunkCleaner.CancelChecker {
        @Override
        public boolean isCancelled() {
            return CleanJunkTask.this.isCancelled();
        }
    }
    public class CleanGroupRunnable implements Runnable {

        public final Set junkItems;
        /**
         * Shared by all runnables, which add to it concurrently, so it must be atomic.
         */
        public final AtomicLong totalSize;

        public CleanGroupRunnable(Set junkItems, AtomicLong totalSize) {
            this.junkItems = junkItems;
            this.totalSize = totalSize;
        }

        @Override
        public void run() {
            JunkCleaner cleaner = new JunkCleaner(context, junkItems);
            cleaner.setCancelChecker(cancelChecker);
            totalSize.addAndGet(cleaner.cleanAll());
        }
    }
    public static final ThLogger LOG = ThLogger.forClass(CleanJunkTask.class);
    public CleanJunkListener listener;
    public final JunkCleaner.CancelChecker cancelChecker = new TaskCancelChecker();
    @SuppressLint("StaticFieldLeak")
    public Context context;
    public JunkSelection junkSelection;

    public CleanJunkTask(Context context, JunkSelection junkSelection) {
        this.context = context.getApplicationContext();
        this.junkSelection = junkSelection;
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(Long cleanedSize) {
        if (listener != null) {
            listener.onCleaned(cleanedSize);
        }
    }

    public void setListener(CleanJunkListener listener) {
        this.listener = listener;
    }

    @Override
    public Long runTask(Void[] voids) {
        Trace myTrace = FirebasePerformance.startTrace("CleanJunk");
        // runTask times the whole job under a performance trace named "CleanJunk", and
        // cleanAllJunk starts its own trace with the same name, stopping it on each return path.
        Long aLong = cleanAllJunk(voids);
        myTrace.stop();
        return aLong;
    }

    public Long cleanAllJunk(Void... voids) {
        {
            Trace myTrace = FirebasePerformance.startTrace("CleanJunk");
            // A null selection returns 0 without creating any threads.
            if (junkSelection == null) {
                {
                    myTrace.stop();
                    return 0L;
                }
            }

            int[] junkTypes = JunkItem.getAllTypes();
            // One thread per type lets every group run at once; for example, 4 types give 4
            // threads even if only 2 types have items.
            ExecutorService executor = Executors.newFixedThreadPool(junkTypes.length);//多线程
            AtomicLong totalSize = new AtomicLong();

            for (int type : junkTypes) {
                // On cancellation, groups already submitted keep running, because shutdown does
                // not stop them. The value returned is only what they have added so far.
                if (isCancelled()) {
                    {
                        executor.shutdown();
                        long aLong = totalSize.get();
                        myTrace.stop();
                        return aLong;
                    }
                }
                Set junkItems = junkSelection.getItems(type);
                if (!PasswordValidator.isEmpty(junkItems)) {
                    executor.execute(new CleanGroupRunnable(junkItems, totalSize));
                }
            }

            // Shutdown lets queued groups finish. awaitTermination then waits up to 30 minutes,
            // and after a timeout or an interrupt the partial sum at that moment is returned.
            executor.shutdown();

            try {
                executor.awaitTermination(30, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                LOG.error(e);
            }
            long total = totalSize.get();
            myTrace.stop();
            return total;
        }
    }
}
