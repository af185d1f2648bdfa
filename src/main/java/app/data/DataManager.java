/*
 * A process-wide singleton that forwards each call to the TrafficMonitor it obtained, from the
 * first caller's context, in its constructor.
 */
package app.data;

import android.annotation.SuppressLint;
import android.content.Context;

import app.networkanalysis.model.NetworkAnalysisResult;
import app.networkanalysis.scan.TrafficMonitor;

public class DataManager {
    @SuppressLint("StaticFieldLeak")
    public static volatile DataManager instance;
    public TrafficMonitor storage;

    public DataManager(Context context) {
        this.storage = TrafficMonitor.getInstance(context);
    }

    /**
     * Uses double-checked locking on a volatile field, so that only one instance is created across
     * threads. Contexts passed on later calls are ignored.
     */
    public static DataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager(context);
                }
            }
        }
        return instance;
    }

    public void release() {
        storage.start();
    }

    public NetworkAnalysisResult getConfig() {
        return storage.getTraffic();
    }

    public NetworkAnalysisResult applyConfig(NetworkAnalysisResult dataCache) {
        return storage.fillTrafficStats(dataCache);
    }

    public void putString(String packageName) {
        storage.recordLaunchTime(packageName);
    }

    public String getValue() {
        return storage.getNetworkName();
    }
}
