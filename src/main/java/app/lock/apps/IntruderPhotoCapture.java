/*
 * Takes front-camera photos after wrong unlock attempts and keeps each one as a report row.
 * onWrongPassword counts failures per package in attemptCounts. Once the count reaches the
 * threshold from settings, takePhoto stores the pending package, label and attempt index in fields
 * and opens the camera. PhotoCaptureListener passes the resulting bitmap to a background
 * SavePhotoThread, which writes a PNG, inserts a BreakInReport built from those pending fields,
 * releases the camera and posts a local broadcast. The save reads the pending fields when it runs,
 * not when the photo was requested. Until setSettings supplies enabled settings, capture stays
 * off.
 */
package app.lock.apps;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.superstorm.cleanmaster.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.camera.capture.CameraController;
import app.camera.capture.CameraFactory;
import app.lock.db.BreakInReportDao;
import app.core.ThLogger;
import app.foreground.IoUtils;
import app.foreground.StorageStats;

public class IntruderPhotoCapture {
    public static final ThLogger log = ThLogger.forClass(IntruderPhotoCapture.class);
    public CameraController photoCapturer;

    public BreakInReportDao reportStore;
    public Context appContext;

    public CaptureSettings settings;
    public String pendingPackage;
    public String pendingLabel;
    public int attemptCount;

    public Camera camera;

    /**
     * Table of attempt counts that getAttemptThreshold and indexOfAttemptThreshold map to and
     * from; a position in it also selects the entry in the wrong_password_entries_count string
     * array.
     */
    public int[] attemptThresholds = {1, 2, 3, 5};

    /**
     * Bound to the Looper of the thread that builds the singleton; SavePhotoThread posts its
     * broadcast through it.
     */
    public Handler handler = new Handler();

    @SuppressLint("StaticFieldLeak")
    public static volatile IntruderPhotoCapture instance;

    /**
     * Holds the capture on/off flag and the number of wrong attempts per package that must be
     * reached before a photo is taken.
     */
    public static class CaptureSettings {
        public boolean enabled;
        public int threshold;

        public CaptureSettings(boolean capture, int threshold) {
            this.enabled = capture;
            this.threshold = threshold;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getThreshold() {
            return threshold;
        }
    }

    public static IntruderPhotoCapture getInstance(Context context) {
        if (instance == null) {
            synchronized (IntruderPhotoCapture.class) {
                if (instance == null) {
                    instance = new IntruderPhotoCapture(context);
                }
            }
        }

        return instance;
    }

    public IntruderPhotoCapture(Context context) {
        this.appContext = context.getApplicationContext();
        this.reportStore = new BreakInReportDao(appContext);
        // The listener is an inner class, so camera callbacks reach saveBitmap on this instance.
        this.photoCapturer = CameraFactory.create(context, new PhotoCaptureListener());
    }

    public class PhotoCaptureListener implements CameraController.CameraListener {
        @Override
        public void onPictureTaken(CameraController photoCapturer, Bitmap bitmap) {
            saveBitmap(bitmap);
        }

        @Override
        public void onError(CameraController photoCapturer, int errorCode) {
            log.error("Take a photo failed, errorCode: " + errorCode);
        }
    }

    /**
     * Moves PNG compression and the database insert off the camera callback's thread, at minimum
     * priority.
     */
    public final void saveBitmap(Bitmap bitmap) {
        SavePhotoThread savePhotoThread = new SavePhotoThread(bitmap);
        savePhotoThread.setPriority(Thread.MIN_PRIORITY);
        savePhotoThread.start();
    }

    /**
     * An index past the end of the table falls back to 1. For example, index 2 gives 3 and index 7
     * gives 1.
     */
    public int getAttemptThreshold(int attemptThresholdIndex) {
        return attemptThresholdIndex < attemptThresholds.length
                ? attemptThresholds[attemptThresholdIndex]
                : 1;
    }

    /**
     * First asks the package manager whether any camera exists, then walks the legacy Camera API
     * list for a front-facing one. Errors during that walk are logged and recorded to Crashlytics;
     * errors from the feature check are only logged. Either error path returns false.
     */
    public boolean hasFrontCamera() {
        try {
            if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                return false;
            }

            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                int numCams = Camera.getNumberOfCameras();
                for (int i = 0; i < numCams; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                log.error("Exception", e);
                FirebaseCrashlytics.getInstance().recordException(e);

                return false;
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }
        return false;
    }

    public interface PhotoCallback {
        void onFinished();
    }

    public final boolean isCaptureEnabled() {
        return settings != null && settings.isEnabled();
    }

    public final int getCaptureThreshold() {
        // Without settings the threshold is 1, but isCaptureEnabled is then false, so
        // onWrongPassword never reaches the comparison.
        return settings == null ? 1 : settings.getThreshold();
    }

    /**
     * The per-package count is incremented before the comparison. With threshold 3, the third and
     * every later wrong attempt for that package each request a photo, until clearAttemptCounts
     * runs. attemptCountIndex and passwordType play no part in the decision; they are stored with
     * the report.
     */
    public void onWrongPassword(String packageName, int attemptCountIndex, String passwordType) {
        if (!isCaptureEnabled()) {
            return;
        }

        incrementAttemptCount(packageName);
        int count = getAttemptCount(packageName);
        int threshold = getCaptureThreshold();

        if (count >= threshold) {
            takePhoto((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE), attemptCountIndex, passwordType, packageName);
        }
    }

    /**
     * Calls back on the calling thread and returns true only when capture is enabled and at least
     * one new report exists; packageName is not read.
     */
    public boolean notifyIfReported(String packageName, PhotoCallback callback) {
        if (isCaptureEnabled() && getReportCount() > 0) {
            callback.onFinished();

            return true;
        }

        return false;
    }

    public final int getAttemptCount(String packageName) {
        Integer count = attemptCounts.get(packageName);
        return null == count ? 0 : count;
    }

    /**
     * Keyed by package name, held only in memory, and emptied by clearAttemptCounts.
     */
    public ArrayMap<String, Integer> attemptCounts = new ArrayMap<>();

    public final void incrementAttemptCount(String packageName) {
        Integer integer = attemptCounts.get(packageName);
        if (integer == null) {
            attemptCounts.put(packageName, 1);
        } else {
            attemptCounts.put(packageName, integer + 1);
        }
    }

    public void clearAttemptCounts() {
        attemptCounts.clear();
    }

    public void setSettings(CaptureSettings settings) {
        this.settings = settings;
    }

    /**
     * The argument is treated as a threshold value: it is looked up in attemptThresholds, and the
     * matching position picks the string. A value that is not in the table maps to position 0. The
     * error text is returned only when the resource array is shorter than that position.
     */
    public String getWrongPasswordMessage(int attemptCountIndex) {
        String[] attemptCounts = appContext.getResources().getStringArray(R.array.wrong_password_entries_count);
        int attemptIndex = indexOfAttemptThreshold(attemptCountIndex);
        if (attemptIndex >= attemptCounts.length) {
            return "Error:int[] ,string[] res don't match";
        }

        return attemptCounts[attemptIndex];
    }

    public static File getReportDirectory(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "BreakInReports");
    }

    /**
     * Returns null when the directory cannot be created. The name has one-second resolution and no
     * extension, so two photos taken in the same second get the same path, and the later write
     * replaces the earlier file.
     */
    public static File createPhotoFile(Context context) {
        File mediaStorageDir = getReportDirectory(context);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                log.error("Failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "PS_" + timeStamp);
    }

    /**
     * Returns the first position holding the value, or 0 when it is absent. For example, 5 gives 3
     * and 4 gives 0.
     */
    public int indexOfAttemptThreshold(int threshold) {
        final int length = attemptThresholds.length;
        for (int i = 0; i < length; i++) {
            if (threshold == attemptThresholds[i]) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Releases the camera and nulls the field, so later calls do nothing.
     */
    public final void releaseCamera() {
        if (null != camera) {
            camera.release();
            camera = null;
        }
    }

    @TargetApi(11)
    public final void takePhoto(WindowManager windowManager, int attemptCount, String pwdType, String packageName) {
        log.trace("start take a photo");

        Display defaultDisplay = windowManager.getDefaultDisplay();
        this.attemptCount = attemptCount;
        this.pendingLabel = pwdType;
        this.pendingPackage = packageName;

        // The result is not returned here; the bitmap or the error code arrives through
        // PhotoCaptureListener.
        photoCapturer.open(defaultDisplay, CameraController.CameraFacing.Front);
    }

    public class SavePhotoThread extends Thread {

        public final Bitmap bitmap;

        public SavePhotoThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public class ShowAlertsRunnable implements Runnable {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("BreakInAlertsAdded"));
            }
        }

        @Override
        public void run() {
            File pictureFile = createPhotoFile(appContext);
            if (pictureFile == null) {
                log.error("Error creating media file, check storage permissions.");
                releaseCamera();

                return;
            }

            // If opening fails, fos stays null; Bitmap.compress then throws on the null stream,
            // and the Exception branch releases the camera and returns without a broadcast.
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(pictureFile);
            } catch (Throwable e) {
                log.error("Failed to open photo file, " + pictureFile.getAbsolutePath(), e);
            }

            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // The bitmap is recycled right after compression and must not be used again.
                bitmap.recycle();
                BreakInReportDao.BreakInReport report = new BreakInReportDao.BreakInReport();
                report.photoPath = pictureFile.getAbsolutePath();
                report.timestamp = System.currentTimeMillis();
                report.lockingType = attemptCount;
                report.wrongAttemptCode = pendingLabel;
                report.packageName = pendingPackage;
                reportStore.insert(report);
                // Camera release and stream close happen on every path below, success or failure.
                releaseCamera();
                IoUtils.closeQuietly(fos);
            } catch (Exception e) {
                log.error("Exception happens, ", e);
                releaseCamera();
                IoUtils.closeQuietly(fos);
                return;
            } catch (Throwable e) {
                releaseCamera();
                IoUtils.closeQuietly(fos);
            }

            // Posted to the handler's thread, so receivers of BreakInAlertsAdded hear about the
            // new report from there.
            handler.post(new ShowAlertsRunnable());
        }
    }

    public List<BreakInReportDao.BreakInReport> getReports(int maxCount) {
        return reportStore.queryRecent(maxCount);
    }

    public void purgeReports() {
        // Clears only the new flags in the store; report rows and photo files stay.
        reportStore.clearNewFlags();
    }

    public int getReportCount() {
        // Counts reports flagged new since time 0, that is, all new ones.
        return reportStore.countNewSince(0L);
    }

    public Cursor getReportCursor() {
        return reportStore.queryAll();
    }

    /**
     * The file is removed only after the row delete succeeds. A failed file delete is logged, and
     * the method still returns true.
     */
    public boolean deleteReport(long id, String path) {
        boolean result = reportStore.deleteById(id);
        if (!result) {
            return false;
        }

        File file = new File(path);
        if (file.exists()) {
            if (!file.delete()) {
                log.error("Failed to delete file, " + file.getAbsolutePath());
            }
        }

        return true;
    }

    public void deleteAllReports() {
        // The whole report directory is deleted only when at least one row was removed.
        int result = reportStore.deleteAll();
        if (result > 0) {
            File file = getReportDirectory(appContext);
            if (!StorageStats.deleteRecursively(file)) {
                log.error("Failed to delete directory, " + file.getAbsolutePath());
            }
        }
    }
}
