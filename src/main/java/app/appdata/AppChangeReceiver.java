/*
 * Reacts to package events from ScanListenerManager in three phases by posting a junk dialog
 * through the handler. Events for a replacing install or for this app's own package are ignored.
 * The first phase shows a residual-files dialog built from the stored app name and the cached path
 * list. The second and third phases start an ApkLookup that scans storage for an .apk of the
 * package, and on a match show a delete-APK dialog whose last argument is true or false. Each
 * phase runs only when its ReminderManager switch is on.
 */
package app.appdata;

import android.content.Context;
import android.os.Handler;

import com.lorririx.boost.junkclean.model.ResidualFilesInfo;

import java.io.File;

import app.junk.dialog.JunkDialogLauncher;
import app.junk.model.ApkFileInfo;
import app.junk.model.NameSizePair;
import app.junk.util.JunkCleanUtil;
import app.boost.helper.ReminderManager;
import app.scan.dispatch.ScanListenerManager;
import app.device.AppInfoUtils;
import app.core.ThLogger;
import app.foreground.AppUtils;

public class AppChangeReceiver implements ScanListenerManager.ScanListener {

    public static final ThLogger LOG = ThLogger.forClass(AppChangeReceiver.class);

    /**
     * Created with no argument, so it posts onto the looper of the thread that built this
     * receiver; every dialog is shown through it rather than from the callback thread.
     */
    public final Handler handler = new Handler();

    @Override
    public boolean onFirstPhase(Context context, String packageName, boolean replacing) {
        if (replacing || context.getPackageName().equals(packageName)) {
            return false;
        }
        ReminderManager manager = ReminderManager.getInstance(context);
        if (!manager.isRemindEnabled()) {
            return false;
        }
        String appName = new AppNameStore(context).getAppName(packageName);
        ResidualFilesInfo residualFilesInfo = new ResidualFilesInfo();
        residualFilesInfo.name = appName;
        residualFilesInfo.paths = StringListCache.getByKey(packageName);
        handler.post(() -> JunkDialogLauncher.showResidualFilesDialog(context, residualFilesInfo));
        return true;
    }

    @Override
    public boolean onSecondPhase(Context context, String packageName, boolean replacing) {
        LOG.trace("==> onAppReplaced");
        if (replacing || AppInfoUtils.getPackageName().equals(packageName)) {
            return false;
        }
        // A one-element array lets the lookup callback write its outcome back from inside the
        // lambda, since a captured local must be effectively final.
        final boolean[] result = new boolean[]{false};
        if(!ReminderManager.getInstance(context).isLockRemindEnabled()) {
            return false;
        }

        new ApkLookup(context, packageName, apk -> showInstalledDialog(packageName, result, context, apk)).start();
        // Returns whatever result[0] holds when start() returns; it is true only if the callback
        // has already run and found a matching APK by then.
        return result[0];
    }

    @Override
    public boolean onThirdPhase(Context context, String packageName, boolean replacing) {
        // The stored app name is refreshed before the replacing and own-package checks, so this
        // runs for every event that reaches the third phase.
        new AppNameStore(context).refreshAppName(context, packageName);
        if (replacing || AppInfoUtils.getPackageName().equals(packageName)) {
            return false;
        }

        final boolean[] result = new boolean[]{false};
        if(!ReminderManager.getInstance(context).isLockRemindEnabled()) {
            return false;
        }
        new ApkLookup(context, packageName, apk -> showUninstallDialog(packageName, result, context, apk)).start();
        return result[0];
    }

    public void showInstalledDialog(String packageName, boolean[] result, Context context, ApkFileInfo apk) {
        if (apk == null) {
            result[0] = false;
            LOG.trace("Do not find apk, not show delete dialog, packageName: " + packageName);
            return;
        }
        handler.post(() -> JunkDialogLauncher.showDeleteApkDialog(context, apk, true));
        result[0] = true;
        return;
    }

    public void showUninstallDialog(String packageName, boolean[] result, Context context, ApkFileInfo apk) {
        if (apk == null) {
            result[0] = false;
            LOG.trace("Do not find apk, not show delete dialog, packageName: " + packageName);
            return;
        }
        LOG.trace("Show DeleteApkDialog");
        handler.post(() -> JunkDialogLauncher.showDeleteApkDialog(context, apk, false));
        result[0] = true;
    }

    public static class ApkLookup {

        public interface ApkCallback {

            void onApkFound(ApkFileInfo apkInfo);
        }

        public class ApkScanCallback implements ScanCallback {

            @Override
            public void onResult(NameSizePair result) {
                if (result == null) {
                    callback.onApkFound(null);
                    return;
                }
                File file = new File(result.getName());
                // Only the first match is built; once apkInfo is set, any later result falls
                // through to a null report.
                if (file.exists() && apkInfo == null) {
                    AppUtils.PackageMeta packageMeta = AppUtils.getArchiveInfo(context.getPackageManager(), file);
                    if (packageMeta != null && packageName.equals(packageMeta.packageName)) {
                        // Setting found also makes isCancelled return true, which the scanner can
                        // read to stop after the first match.
                        found = true;
                        apkInfo = new ApkFileInfo();
                        apkInfo.appName = packageMeta.label;
                        apkInfo.versionName = packageMeta.versionName;
                        apkInfo.apkSize = file.length();
                        apkInfo.apkPath = file.getAbsolutePath();
                        callback.onApkFound(apkInfo);
                        return;
                    }
                }
                // A result that is missing on disk, cannot be parsed, names another package or
                // arrives after a match is reported as null, so the callback may receive null many
                // times.
                callback.onApkFound(null);
            }

            @Override
            public boolean isCancelled() {
                return found;
            }
        }

        public final String packageName;

        public final ApkCallback callback;

        public final Context context;

        public ApkFileInfo apkInfo;

        public boolean found = false;

        public ApkLookup(Context context, String packageName, ApkCallback callback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
        }

        public void start() {
            JunkCleanUtil.scanFiles(".apk", new ApkScanCallback());
        }
    }
}
