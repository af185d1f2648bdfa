/*
 * Scan listener that offers, in the third scan phase, to lock a newly found app. The first two
 * phases always return false. The third shows the prompt only for apps that are not already
 * locked, only when the new-app hint and the lock are both enabled, and never for this app itself.
 * The dialog is posted to the handler, while the method returns true at once.
 */
package app.lock.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.junk.dialog.JunkDialogLauncher;
import app.lock.settings.AppLockSettings;
import app.device.PasswordValidator;
import app.scan.dispatch.ScanListenerManager;
import app.core.ThLogger;

public class LockedAppNotifier implements ScanListenerManager.ScanListener {
    public static final ThLogger log = ThLogger.forClass(LockedAppNotifier.class);
    /**
     * Bound to the Looper of the constructing thread; the dialog is started from that thread.
     */
    public final Handler handler = new Handler();

    @Override
    public boolean onThirdPhase(final Context context, final String packageName,
                                boolean isLockedApp) {
        // True means a prompt was scheduled. An already locked app short-circuits to false before
        // any settings lookup.
        return !isLockedApp && showLockedAppPrompt(context, packageName);
    }

    public final boolean showLockedAppPrompt(final Context context, final String packageName) {
        if (!AppLockSettings.isLockNewAppsHintEnabled(context)) {
            return false;
        }

        if (context.getPackageName().equals(packageName)) {
            return false;
        }

        if (!AppLockSettings.isLockEnabled(context)) {
            return false;
        }

        // A failed label lookup, such as for an uninstalled package, is logged and leaves the
        // label null.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        String appLabel = null;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            appLabel = pm.getApplicationLabel(ai).toString();
        } catch (Exception e) {
            log.error(e);
        }

        // When the validator reports the label empty, "?" is shown instead.
        if (PasswordValidator.isEmpty(appLabel)) {
            appLabel = "?";
        }

        final String label = appLabel;
        handler.post(new Runnable() {
            @Override
            public void run() {
                JunkDialogLauncher.startRecommendToLockDialog(context, label, packageName);
            }
        });

        return true;
    }

    @Override
    public boolean onFirstPhase(Context context, String packageName, boolean hasJunk) {
        return false;
    }

    @Override
    public boolean onSecondPhase(Context context, String packageName, boolean hasRisk) {
        return false;
    }
}
