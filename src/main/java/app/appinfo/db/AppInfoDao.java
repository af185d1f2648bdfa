package app.appinfo.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.appinfo.model.AppInfo;

/**
 * Source of the apps installed on the device.
 */
public class AppInfoDao {
    @SuppressLint("StaticFieldLeak")
    public static AppInfoDao instance;

    public final Context context;

    public AppInfoDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppInfoDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfoDao.class) {
                if (instance == null) {
                    instance = new AppInfoDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * The installed apps that are not part of the system, each with its label.
     */
    public List<AppInfo> loadAllApps() {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppInfo app = new AppInfo(info.packageName);
            app.label = pm.getApplicationLabel(info).toString();
            apps.add(app);
        }
        return apps;
    }
}
