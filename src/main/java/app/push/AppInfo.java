/*
 * Reads the app's icon resource, label and manifest metadata. Icon and label are fetched once and
 * cached in static fields guarded by one shared lock, so concurrent first calls load them only
 * once. Metadata is read afresh on every call, without locking.
 */
package app.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Collection of information about the application.
 */
public class AppInfo {
    public static final Object lock = new Object();
    public static int iconResource;
    public static String appLabel;

    public static int getIconResource(Context context) {
        synchronized(lock) {
            // 获取资源图标
            if(iconResource == 0) {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                iconResource = applicationInfo.icon;
            }
            return iconResource;
        }
    }

    public static String getAppLabel(Context context) {
        synchronized(lock) {
            if(appLabel == null) {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
            }
            return appLabel;
        }
    }

    public static Bundle getMetaData(Context context) {
        ApplicationInfo appInfo = getApplicationInfo(context, PackageManager.GET_META_DATA);
        // Null when the package lookup fails or the manifest declares no meta-data.
        return appInfo != null ? appInfo.metaData : null;
    }

    public static ApplicationInfo getApplicationInfo(Context context, int flag) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(context.getPackageName(), flag);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
