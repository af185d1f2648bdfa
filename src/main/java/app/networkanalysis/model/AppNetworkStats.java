/*
 * Holds one app's Wi-Fi and mobile traffic counters, identified by package name and uid, and also
 * serves as an app-info model that gives image loading a cache key. Two instances are equal only
 * when package name and uid both match, while the hash uses the package name alone. Sorting puts
 * non-system apps first, then orders by total mobile traffic, largest first.
 */
package app.networkanalysis.model;

import android.text.TextUtils;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import app.image.transform.AppInfo;
import app.codec.EncodingUtil;

/**
 * network stats for the app
 *
 */
public class AppNetworkStats implements AppInfo, Comparable<AppNetworkStats> {

    /** app package name */
    public String packageName;

    /** app uid */
    public int uid;

    public String iconPath;

    /** app wifi upload */
    public long wifiUpload = 0L;

    /** app wifi download */
    public long wifiDownload = 0L;

    /** app mobile data upload */
    public long mobileUpload = 0L;

    /** app mobile data download */
    public long mobileDownload = 0L;

    /** whether is system app */
    public boolean systemApp = false;

    public AppNetworkStats(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Both package name and uid must match, so a list lookup such as the scanner's white-list
     * check misses an entry whose looked-up uid differs from the scanned one.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AppNetworkStats)) {
            return false;
        }
        AppNetworkStats appNetworkStats = (AppNetworkStats) obj;
        return packageName.equals(appNetworkStats.getPackageName())
                && uid == appNetworkStats.getUid();
    }

    /**
     * Only the package name is hashed, which stays consistent with equals because equal objects
     * always share a package name.
     */
    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    /**
     * Only the package name goes into the digest, so entries with the same package but different
     * uids produce the same key, and a null name adds nothing.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        if (packageName != null) {
            messageDigest.update(packageName.getBytes(Key.CHARSET));
        }
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public int getUid() {
        return uid;
    }

    public String getIconPath() {
        return iconPath;
    }

    public long getWifiUpload() {
        return wifiUpload;
    }

    public long getWifiDownload() {
        return wifiDownload;
    }

    public long getMobileUpload() {
        return mobileUpload;
    }

    public long getMobileDownload() {
        return mobileDownload;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
        if (!TextUtils.isEmpty(iconPath)) {
            EncodingUtil.encode(this.iconPath);
        }
    }

    public void setWifiUpload(long wifiUpload) {
        this.wifiUpload = wifiUpload;
    }

    public void setWifiDownload(long wifiDownload) {
        this.wifiDownload = wifiDownload;
    }

    public void setMobileUpload(long mobileUpload) {
        this.mobileUpload = mobileUpload;
    }

    public void setMobileDownload(long mobileDownload) {
        this.mobileDownload = mobileDownload;
    }

    /**
     * A system app compares as 1 and a non-system app as 0, so a negative difference puts this
     * non-system app first.
     */
    @Override
    public int compareTo(AppNetworkStats o) {
        int systemDiff = (this.isSystemApp() ? 1 : 0) - (o.isSystemApp() ? 1 : 0);
        if (systemDiff != 0) {
            return systemDiff;
        }
        // The comparison is negated so larger totals come first: with A at 500 mobile bytes and B
        // at 800, -compare(500, 800) is 1, so B sorts before A.
        return -Long.compare(getMobileDownload() + getMobileUpload(), o.getMobileDownload() + o.getMobileUpload());
    }
}
