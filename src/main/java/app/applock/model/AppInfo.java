/*
 * Describes an installed app by package name and a system flag, with a display label fetched from
 * the PackageManager on first request. Instances sort system apps ahead of the rest, then by sort
 * key. Two instances are equal when package name and system flag both match, and hashCode mirrors
 * that. Calling loadLabel or getLabel before sorting lets the encoded label, rather than the
 * package name, decide the order.
 */
package app.applock.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Objects;

import app.codec.EncodingUtil;
import app.core.ThLogger;

public class AppInfo implements Comparable<AppInfo> {
    public static final ThLogger logger = ThLogger.forClass(AppInfo.class);
    public String packageName;
    public String label;
    public boolean system;
    public String sortKey;

    public AppInfo(String packageName, boolean system) {
        this.packageName = packageName;
        this.system = system;
    }

    @Override
    public int compareTo(AppInfo that) {
        // The arguments are swapped so that true sorts first: a system app against a user app
        // gives compare(false, true), which is -1.
        int compare = Boolean.compare(that.system, this.system);
        if (compare != 0) {
            return compare;
        }

        return this.getSortKey().compareTo(that.getSortKey());
    }

    public void loadLabel(Context context) {
        // A failed lookup leaves label null, so the next call tries again.
        if (label == null) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
                label = pm.getApplicationLabel(applicationInfo).toString();
                if (!TextUtils.isEmpty(label)) {
                    // An empty label leaves sortKey unset, and getSortKey then returns the empty
                    // label itself.
                    sortKey = EncodingUtil.encode(label);
                }
            } catch (PackageManager.NameNotFoundException e) {
                logger.error(e);
            }
        }
    }

    /**
     * Falls back from the encoded key to the raw label and then to the package name, so an entry
     * whose label was never loaded still has a key.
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

    public String getLabel(Context context) {
        this.loadLabel(context);
        return label;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || AppInfo.class != obj.getClass()) {
            return false;
        }

        AppInfo that = (AppInfo) obj;
        return system == that.system && Objects.equals(packageName, that.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, system);
    }

    public AppInfo(long id, String packageName, boolean system) {
        this.packageName = packageName;
        this.system = system;
    }
}
