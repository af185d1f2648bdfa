/*
 * Copies an installed app's APK into a backup folder on external storage and asks the media
 * scanner to index the copy. A lazily created singleton holds the application context, and
 * backupApk does the work: it looks the package up through PackageManager, builds a file name from
 * the app label and version name, deletes any earlier file with that name, then copies the source
 * APK. The outcome comes back in a BackupResult whose success stays false when the lookup or the
 * copy fails.
 */
package app.appinfo.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import app.boost.config.MediaScanUtils;
import app.core.ThLogger;
import app.foreground.StorageStats;

public class ApkBackup {

    public static final ThLogger LOG = ThLogger.forClass(ApkBackup.class);
    @SuppressLint("StaticFieldLeak")
    public static volatile ApkBackup instance;
    public Context context;

    public ApkBackup(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context passed on the first call is the one kept; later arguments are ignored.
     */
    public static ApkBackup getInstance(Context context) {
        if (instance == null) {
            synchronized (ApkBackup.class) {
                if (instance == null) {
                    instance = new ApkBackup(context);
                }
            }
        }
        return instance;
    }

public static String getBackupDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CleanMaster_Backup"; //保存路径
    }

    public BackupResult backupApk(String packageName) {
        final String backupDir = getBackupDir();
        StorageStats.ensureDirectory(new File(backupDir));
        PackageManager pm = context.getPackageManager();
        BackupResult result = new BackupResult();
        result.success = false;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (pi == null)
                return result;
            File tmpFile;
            String fileName;
            String filePath;
            ApplicationInfo appInfo = pi.applicationInfo;
            String sourceDir = appInfo.sourceDir; //.apk源路径
            // Separators in the label become underscores so the name stays in one folder; label
            // "A/B" with version "1.2" gives "A_B_1.2.apk". The same label and version overwrite
            // an earlier backup.
            fileName = appInfo.loadLabel(pm).toString().replace(File.separator, "_") + "_" + pi.versionName + ".apk"; //.apk保存名字
            filePath = backupDir + File.separator + fileName;
            try {
                tmpFile = new File(filePath);
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                StorageStats.copyFileSimple(new File(sourceDir), tmpFile);
                MediaScanUtils.scanFiles(context, tmpFile.getAbsolutePath()); // ask MediaScanner scanning backup file now
                result.success = true;
                result.apkPath = filePath;
                return result;
            } catch (IOException e) {
                LOG.error(e);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.error(e);
        }
        // Reached after a caught exception, so success is false and apkPath is null.
        return result;
    }

    public static class BackupResult {
        public boolean success;
        public String apkPath;
    }
}
