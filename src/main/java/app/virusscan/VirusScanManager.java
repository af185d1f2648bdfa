/*
 * A process-wide facade over the ScanEngine singleton: it forwards scans, cache clearing and
 * cancellation, and narrows a single-package scan to one result.
 */
package app.virusscan;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lorririx.boost.common.avengine.model.ScanResult;

import java.util.List;

import app.scan.engine.ScanListener;

public class VirusScanManager {
    public static volatile VirusScanManager instance = null;
    public ScanEngine engine;

    public VirusScanManager(Context context) {
        engine = ScanEngine.getInstance(context.getApplicationContext());
    }

    /**
     * Double-checked lock on a volatile field; only the first context passed is used.
     */
    public static VirusScanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VirusScanManager.class) {
                if (instance == null) {
                    instance = new VirusScanManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * True only for counts above 5: 6 gives true, 5 gives false.
     */
    public static boolean isOverThreshold(int count) {
        return count > 5;
    }

    /**
     * Returns the first result, or null when the package could not be resolved or the scan was
     * cancelled before producing any result.
     */
    public ScanResult scanPackage(ScanListener listener, String packageName) {
        List<ScanResult> results = engine.scanNamedPackage(listener, packageName);
        if (results != null && !results.isEmpty()) {
            return results.get(0);
        }
        return null;
    }

    public List<ScanResult> scanPackages(List<PackageInfo> packages, ScanListener listener) {
        return engine.scanPackages(packages, listener);
    }

    /**
     * Calls prepare on the engine's third-party scanner.
     */
    public void reset() {
        engine.reset();
    }

    public void clearCache() {
        engine.clearCache();
    }

    public void cancelScan() {
        engine.cancelScan();
    }

}
