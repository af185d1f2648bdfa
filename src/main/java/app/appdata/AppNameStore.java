/*
 * Keeps a table of app labels keyed by package name in a PackageNameDao built on the application
 * context. Labels are read from the PackageManager by queryAppLabel, and refreshAppName passes
 * them to insertOrUpdateAppName, which compares them with the stored label to choose between an
 * insert, an update or nothing.
 */
package app.appdata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.Map;

import app.appinfo.model.AppInfo;
import app.db.PackageNameDao;
import app.device.PasswordValidator;
import app.core.ThLogger;

/**
 * Store for installed app name.
 */
public class AppNameStore {
    public static final ThLogger logger = ThLogger.forClass(AppNameStore.class);

    public PackageNameDao store;

    public AppNameStore(Context context) {
        store = new PackageNameDao(context.getApplicationContext());
    }

    public boolean saveAppName(String appName, String packageName) {
       return store.updateAppName(appName, packageName);
    }

    public boolean saveAppInfo(AppInfo appInfo) {
        return store.updateAppName(appInfo.getLabel(), appInfo.getPackageName());
    }

    /**
     * Inserts when nothing is stored and the new name is non-empty, updates when the new name is
     * non-empty and differs, and otherwise does nothing. For example, stored "" with new "Mail"
     * inserts, stored "Mail" with new "Mail" does nothing, and any empty new name never
     * overwrites.
     */
    public final void insertOrUpdateAppName(String appName, String packageName) {
        String oldAppName = getAppName(packageName);
        if (PasswordValidator.isEmpty(oldAppName) && !PasswordValidator.isEmpty(appName)) {
            store.insertAppName(appName, packageName);
            logger.trace("Insert app name, appName: " + appName + " ,packageName: " + packageName);
        } else if (!PasswordValidator.isEmpty(appName) && !appName.equals(oldAppName)) {
            saveAppName(appName, packageName);
            logger.trace("Update app name, appName: " + appName + " ,packageName: " + packageName);
        } else {
            logger.trace("An exist app name no need to update");
        }
    }

    /**
     * An empty label, which is what queryAppLabel gives for a package that is not installed, is
     * skipped so an existing stored name is kept.
     */
    public void refreshAppName(Context context, String packageName) {
        String appName = queryAppLabel(context, packageName);
        if (!PasswordValidator.isEmpty(appName)) {
            insertOrUpdateAppName(appName, packageName);
        }
    }

    public boolean saveAppInfos(List<AppInfo> appInfos) {
        return store.insertAll(appInfos);
    }

    /**
     * Returns "" instead of throwing when the package is not found, so callers test with an
     * emptiness check.
     */
    public final String queryAppLabel(Context context, String packageName) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            logger.warn("Get installed app name failed", e);
        }
        return "";
    }

    public Map<String, String> getAllAppNames() {
        return store.getAppNameMap();
    }

    /**
     * A null package name gives "" without reaching the DAO.
     */
    public String getAppName(String packageName) {
        return packageName == null ? "" : store.getAppName(packageName);
    }
}
