/*
 * Holds one app's notification intercept setting together with its display name. It supplies the
 * ordering, identity and image cache key used when listing such apps. Identity is the package name
 * alone, matching the UNIQUE package_name column of the config table.
 */
package app.notify.model;

import android.text.TextUtils;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import app.codec.EncodingUtil;
import app.image.transform.AppInfo;

public class NotificationCleanConfig implements Comparable<NotificationCleanConfig>, AppInfo {

    public String packageName;

    public String appName;

    public String appNameSortKey;

    // 0: allow, 1: intercept
    public int interceptType;

    public NotificationCleanConfig(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Feeds the package name bytes into the image cache key; a null package adds nothing.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        if (packageName != null) {
            messageDigest.update(packageName.getBytes(Key.CHARSET));
        }
    }

    public void setInterceptType(int interceptType) {
        this.interceptType = interceptType;
    }

    public void setAppName(String appName) {
        this.appName = appName;
        // An empty or null name leaves any earlier sort key in place.
        if (!TextUtils.isEmpty(appName)) {
            this.appNameSortKey = EncodingUtil.encode(this.appName);
        }
    }

    // Intercepted apps first, then by name
    @Override
    public int compareTo(NotificationCleanConfig another) {
        // Example: this has 1 and the other has 0, so Integer.compare gives 1, which is negated to
        // -1, and this config comes first.
        int ret = Integer.compare(getInterceptType(), another.getInterceptType());
        if (ret != 0) {
            return -ret;
        }
        return getSortKey().compareTo(another.getSortKey());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NotificationCleanConfig))
            return false;

        NotificationCleanConfig other = (NotificationCleanConfig) o;
        return packageName.equals(other.getPackageName());
    }

    public int getInterceptType() {
        return interceptType;
    }

    /**
     * Falls back from the encoded name to the raw name, then to the package name.
     */
    public final String getSortKey() {
        if (appNameSortKey != null) {
            return appNameSortKey;
        }
        return appName != null ? appName : packageName;
    }

    public String getAppName() {
        return appName;
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public String getPackageName() {
        return packageName;
    }
}
