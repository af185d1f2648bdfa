/*
 * Holds one package's received and sent byte counts, set through the constructor and read through
 * getters; the fields are public, so callers can also change them directly.
 */
package app.networkanalysis.model;

/**
 * Received (rx) and transmitted (tx) byte counts for one package.
 */
public class AppTrafficRecord {

    public long rxBytes;

    public long txBytes;

    public String packageName;

    /**
     * Received bytes come before sent bytes; both are longs, so swapped arguments compile without
     * error.
     */
    public AppTrafficRecord(long rxBytes, long txBytes, String packageName) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
        this.packageName = packageName;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public String getPackageName() {
        return packageName;
    }
}
