/*
 * Lists the installed apps except this app itself and any package on the user's ignore list, and
 * adds to or removes from that ignore list through IgnoreAppDao. One shared instance, built on the
 * first getInstance call, holds the application context, the package manager and the DAO.
 * RealtimeScanListener reads the ignore list from it before each realtime scan.
 */
package app.antivirus.store;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.antivirus.db.IgnoreAppCursor;
import app.antivirus.db.IgnoreAppDao;
import app.model.AppEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装app的扫描器
 */

public class InstalledAppScanner {

    public PackageManager packageManager;
    public Context context;
    public IgnoreAppDao threatStore;
    /**
     * Marked volatile so that the double-checked locking in getInstance hands a fully built
     * instance to other threads.
     */
    public static volatile InstalledAppScanner instance;

    public InstalledAppScanner(Context context) {
        this.context = context.getApplicationContext();
        this.threatStore = new IgnoreAppDao(context);
        packageManager = this.context.getPackageManager();
    }

    /**
     * Only the first caller's context builds the singleton; later calls ignore their argument and
     * return the same object.
     */
    public static InstalledAppScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (InstalledAppScanner.class) {
                if (instance == null) {
                    instance = new InstalledAppScanner(context);
                }
            }
        }
        return instance;
    }


    /**
     * equalsIgnoreCase returns false for a null name, so a null package is never treated as this
     * app.
     */
    public final boolean isOwnPackage(String packageName) {
        String ownPackageName = context.getPackageName();
        return ownPackageName.equalsIgnoreCase(packageName);
    }

    /**
     * 获取安装的app
     *
     * @return 安装的app
     */
    public List<AppEntry> getInstalledApps() {
        List<ApplicationInfo> appList = packageManager
                .getInstalledApplications(0);

        List<AppEntry> entryList = new ArrayList<>();

        for (ApplicationInfo appInfo : appList) {
            String packageName = appInfo.packageName;

            if (!isOwnPackage(packageName)) {
                AppEntry entry = new AppEntry(packageName);
                entry.setLabel(appInfo.loadLabel(packageManager).toString());
                entryList.add(entry);
            }
        }

        // removeAll drops the entries that AppEntry.equals matches against the ignored list, so
        // the filtering depends on how AppEntry defines equality.
        List<AppEntry> ignored = getIgnoredApps();
        entryList.removeAll(ignored);
        return entryList;
    }

    /**
     * 加载已Ignored的app
     */
    public List<AppEntry> getIgnoredApps() {
        ArrayList<AppEntry> apps = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws; when the query has no
        // rows, moveToFirst is false and an empty list is returned.
        try (IgnoreAppCursor cursor = new IgnoreAppCursor(threatStore.queryIgnoredApps())) {
            if (cursor.moveToFirst()) {
                do {
                    apps.add(cursor.readAppInfo());
                } while (cursor.moveToNext());
            }
        }
        return apps;
    }

    /**
     * 删除ignored app
     *
     * @param entry 需要移出Ignored的app
     * @return 删除成功返回true，失败返回false
     */
    public boolean removeIgnoredApp(AppEntry entry) {
        return threatStore.deleteIgnoredApp(entry);
    }

    /**
     * 添加ignored app
     *
     * @param entry 需要Ignored的app
     * @return 添加成功返回true，失败返回false
     */
    public boolean addIgnoredApp(AppEntry entry) {
        // A package already in the list is rejected by the UNIQUE column, which gives -1.
        return threatStore.insertIgnoredApp(entry) > 0;
    }

}
