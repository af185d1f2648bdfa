/*
 * Wraps a package name with a label that is looked up through AppUtils on first request and then
 * kept. Equality and hashing use the package name alone, so a freshly built instance for the same
 * app matches one already held in a set. Ordering uses the sort key, which is the encoded label
 * once loadLabel has run. Glide can load an instance directly as an icon source, and
 * updateDiskCacheKey feeds the package name's bytes into its cache key.
 */
package app.applock.model;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

import app.codec.EncodingUtil;
import app.core.ThLogger;
import app.foreground.AppUtils;

/**
 * An app identity with a label loaded on demand. As an image AppInfo it can be passed to Glide,
 * which keys its disk cache on the package name.
 */
public class PackageName implements Comparable<PackageName>, app.image.transform.AppInfo {
    static {
        ThLogger.forClass(PackageName.class);
    }

    public String packageName;
    public String label;
    public String sortKey;

    public PackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int compareTo(PackageName that) {
        // Only the sort key is compared, so two apps with the same label compare as 0 even though
        // equals tells them apart.
        return this.getSortKey().compareTo(that.getSortKey());
    }

    public void loadLabel(Context context) {
        if (label == null) {
            label = AppUtils.getAppLabel(context, packageName);
            if (!TextUtils.isEmpty(label)) {
                sortKey = EncodingUtil.encode(label);
            }
        }
    }

    public final String getSortKey() {
        if (sortKey != null) {
            return sortKey;
        }

        if (label != null) {
            return label;
        }

        return packageName;
    }

    @Override
    public boolean equals(Object obj) {
        // Any subclass instance with the same package name also counts as equal.
        if (!(obj instanceof PackageName)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        return Objects.equals(packageName, ((PackageName) obj).packageName);
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public String getLabel(Context context) {
        loadLabel(context);
        return label;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageName);
    }

    @Override
    public String toString() {
        return "PackageName: " + packageName;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        if (packageName == null) {
            // A null package name adds nothing to the digest.
            return;
        }

        messageDigest.update(packageName.getBytes(Key.CHARSET));
    }
}
