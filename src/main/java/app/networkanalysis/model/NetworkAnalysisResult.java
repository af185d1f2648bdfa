/*
 * Carries traffic totals split by network type and by foreground and background, plus the per-app
 * list that the scanner fills in, reorders and stores back after each run.
 */
package app.networkanalysis.model;

import java.util.List;

/**
 * model for network analysis result
 *
 */
public class NetworkAnalysisResult {

    public long wifiBytes;

    public long mobileBytes;

    public long foregroundBytes;

    public long backgroundBytes;

    /**
     * The scanner calls size() on this list without a null check, so it must be set before a scan
     * starts.
     */
    public List<AppNetworkStats> apps;

    public long getWifiBytes() {
        return wifiBytes;
    }

    public long getForegroundBytes() {
        return foregroundBytes;
    }

    public long getMobileBytes() {
        return mobileBytes;
    }

    public long getBackgroundBytes() {
        return backgroundBytes;
    }

    public List<AppNetworkStats> getApps() {
        return apps;
    }

    public void setWifiBytes(long wifiBytes) {
        this.wifiBytes = wifiBytes;
    }

    public void setForegroundBytes(long foregroundBytes) {
        this.foregroundBytes = foregroundBytes;
    }

    public void setMobileBytes(long mobileBytes) {
        this.mobileBytes = mobileBytes;
    }

    public void setBackgroundBytes(long backgroundBytes) {
        this.backgroundBytes = backgroundBytes;
    }

    public void setApps(List<AppNetworkStats> apps) {
        this.apps = apps;
    }
}
