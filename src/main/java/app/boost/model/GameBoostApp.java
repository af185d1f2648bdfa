package app.boost.model;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import app.codec.EncodingUtil;
import app.foreground.AppUtils;
import app.image.transform.AppInfo;

/**
 * Identity is the package name alone; label and sort key do not affect equals or hashCode.
 */
public class GameBoostApp implements AppInfo, Comparable<GameBoostApp> {
    public String label;

    public String sortKey;

    public String packageName;

    public GameBoostApp(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        if (packageName != null) {
            // The disk cache key depends only on the package name, so each package gets one cached
            // image.
            messageDigest.update(packageName.getBytes(Key.CHARSET));
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public final void loadLabel(Context context) {
        // Loads at most once per app; if the label comes back null, a later call tries again.
        if (label == null) {
            label = AppUtils.getAppLabel(context, packageName);
            if (!TextUtils.isEmpty(label)) {
                // The sort key is set only for a non-empty label.
                sortKey = EncodingUtil.encode(label);
            }
        }
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GameBoostApp)) {
            return false;
        }
        GameBoostApp o = (GameBoostApp) obj;
        return packageName.equals(o.getPackageName());
    }

    /**
     * Falls back from sort key to label to package name, so one list may compare encoded keys with
     * raw labels.
     */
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
    public int compareTo(GameBoostApp other) {
        return getSortKey().compareTo(other.getSortKey());
    }

    public String getLabel(Context context) {
        loadLabel(context);
        return label;
    }
}
