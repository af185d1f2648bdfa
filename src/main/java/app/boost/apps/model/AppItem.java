package app.boost.apps.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import app.image.transform.AppInfo;

/**
 * A running app that may be boosted or hibernated: its package name and, after loadInfo, its
 * label. Two items are equal when their package names are; items sort by label.
 */
public class AppItem implements AppInfo, Comparable<AppItem> {
    public final String packageName;
    public String label;

    public AppItem(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    /**
     * Reads the label from the package manager; a package that is gone keeps its package name as
     * label.
     */
    public void loadInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            label = packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            label = packageName;
        }
    }

    @Override
    public int compareTo(@NonNull AppItem other) {
        String mine = label == null ? packageName : label;
        String theirs = other.label == null ? other.packageName : other.label;
        return mine.compareToIgnoreCase(theirs);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AppItem && packageName.equals(((AppItem) obj).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(packageName.getBytes(Charset.forName("UTF-8")));
    }
}
