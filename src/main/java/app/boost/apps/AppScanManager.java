/*
 * Process-wide singleton that forwards to RunningAppDetector. markAppUsed records a package as
 * recently used, and getRunningApps returns the detector's boost list.
 */
package app.boost.apps;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.List;

import app.boost.apps.detect.RunningAppDetector;
import app.boost.apps.model.AppItem;

public class AppScanManager {

    @SuppressLint("StaticFieldLeak")
    public static volatile AppScanManager instance;

    public RunningAppDetector detector;

    public AppScanManager(Context context) {
        context.getApplicationContext();
        this.detector = RunningAppDetector.getInstance(context);
    }

    /**
     * Double-checked locking on the volatile field builds one instance; only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static AppScanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppScanManager.class) {
                if (instance == null) {
                    instance = new AppScanManager(context);
                }
            }
        }

        return instance;
    }

    public void markAppUsed(String packageName) {
        detector.markAppUsed(packageName);
    }

    public List<AppItem> getRunningApps() {
        return detector.getBoostAppList();
    }
}
