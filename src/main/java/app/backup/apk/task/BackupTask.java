/*
 * Backs up the APKs of a set of packages one at a time through ApkBackup and reports to an
 * optional ProgressListener. onBeforeRun records the start time and announces the total. runTask
 * then publishes a 1-based index before each backup, counts successes and may pause after each
 * package. onTaskResult reports whether all of them succeeded. The paths of the successful copies
 * go to the media scanner in a single call after the loop.
 */
package app.backup.apk.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.appinfo.db.ApkBackup;
import app.boost.config.MediaScanUtils;
import async.task.TrackedTask;
import app.core.ThLogger;

public class BackupTask extends TrackedTask<Void, Integer, Integer> {
    public static final ThLogger LOG = ThLogger.forClass(BackupTask.class);
    public Set<String> packageNames;
    @SuppressLint("StaticFieldLeak")
    public Context context;
    public ProgressListener listener;
    public long startTime;

    public BackupTask(Context ctx, Set<String> set) {
        this.context = ctx.getApplicationContext();
        // The set is copied so later changes by the caller cannot alter the iteration or the
        // totals reported.
        this.packageNames = new HashSet<>(set);
    }

    @Override
    public void onBeforeRun() {
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onItemStarted(getTaskId(), packageNames.size());
        }
    }

    @Override
    public void onTaskResult(Integer taskResult) {
        if (listener != null) {
            // The count is unboxed for the comparison, so 3 successes out of 4 packages report
            // false.
            listener.onFinished(taskResult == packageNames.size(), taskResult, packageNames.size());
        }
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    // sleeps briefly while the task started less than 3 seconds ago
public final void throttle() {
        final long now = SystemClock.elapsedRealtime();
        // Only within the first 3 seconds after start: with 5 packages each pause is 500 ms, with
        // 2 packages it is 1000 ms.
        if (now - startTime < 3000L) {
            try {
                Thread.sleep(packageNames.size() > 3 ? 500 : 1000);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the check after the backup ends the loop.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public Integer runTask(Void... voids) {
        final ApkBackup ab = ApkBackup.getInstance(context);
        List<String> result = new ArrayList<>();
        int currIdx = 0;
        int cnt = 0;
        for (String packageName : packageNames) {
            currIdx++;
            publishProgress(currIdx);
            ApkBackup.BackupResult bkRet = ab.backupApk(packageName);
            if (bkRet != null && bkRet.success) {
                if (bkRet.apkPath != null) {
                    result.add(bkRet.apkPath);
                }
                cnt++;
            }
            throttle();
            // Interruption is tested only between packages, so the current backup always finishes
            // and the returned count covers completed ones.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
        }
        if (result.size() > 0) {
            LOG.trace("ask media store to scan new backup apk files, file count:" + result.size());
            MediaScanUtils.scanFiles(context, result.toArray(new String[0]));
        }
        return cnt;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (listener != null) {
            // values[0] is the 1-based index published just before that package's backup started.
            listener.onProgress(packageNames.size(), values[0]);
        }
    }

    public interface ProgressListener {
        void onItemStarted(String taskId, int total);

        void onProgress(int total, int index);

        void onFinished(boolean result, int success, int total);
    }
}
