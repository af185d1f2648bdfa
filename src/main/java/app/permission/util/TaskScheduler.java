/*
 * Wraps one ScanTask, built on the application context and reporting to the given listener, and
 * submits it to ThreadUtils' long-task executor. runTasks returns the number of tasks submitted,
 * which is 1. stop sets the task's skip flag.
 */
package app.permission.util;

import android.content.Context;

import app.scanner.ScanResultListener;
import app.scanner.ScanTask;

import java.util.ArrayList;
import java.util.List;

public class TaskScheduler {
    public final ScanTask worker;


    public TaskScheduler(Context context, ScanResultListener scanResultListener) {
        Context applicationContext = context.getApplicationContext();
        worker = new ScanTask(applicationContext, scanResultListener);
    }

    public void stop() {
        worker.setSkipScan(true);
    }

    public int runTasks() {
        List<Runnable> tasks = new ArrayList<>();
        tasks.add(worker);


        for (Runnable runnable : tasks) {
            ThreadUtils.getLongTaskExecutor().execute(runnable);
        }
        return tasks.size();
    }
}
