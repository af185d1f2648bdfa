/*
 * Per-package usage record that collectUsageStats fills and merges, and that image loading can use
 * as an AppInfo.
 */
package app.diary.model;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

import app.image.transform.AppInfo;

public class AppUsage implements AppInfo {
    public String packageName;
    public long lastTimeStamp;
    public long totalTimeInForeground;

    public AppUsage(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Equality and the hash use only packageName, so two records with different times compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof AppUsage) && (this == obj || Objects.equals(this.packageName, ((AppUsage) obj).packageName));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.packageName);
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    /**
     * The Glide cache key comes only from the package name bytes; a null name adds nothing to the
     * digest.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        String str = this.packageName;
        if (str != null) {
            messageDigest.update(str.getBytes(Key.CHARSET));
        }
    }
}
