/*
 * Starts three dialog activities from any Context by building explicit Intents on the application
 * context with FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs to start an activity.
 * Each passes its data as Intent extras. The residual-files dialog is also gated by a time stored
 * in JunkCleanPrefs.
 */
package app.junk.dialog;

import android.content.Context;
import android.content.Intent;

import app.junkclean.JunkCleanPrefs;
import app.junk.model.ApkFileInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorririx.boost.applock.ui.activity.RecommendToLockDialogActivity;
import com.lorririx.boost.junkclean.model.ResidualFilesInfo;
import com.lorririx.boost.junkclean.ui.activity.DeleteApkDialogActivity;
import com.lorririx.boost.junkclean.ui.activity.DeleteResidualFilesDialogActivity;

public class JunkDialogLauncher {

    public static void startRecommendToLockDialog(Context context, String appName, String packageName) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, RecommendToLockDialogActivity.class);
        intent.putExtra("app_name", appName);
        intent.putExtra("package_name", packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    // Shows the dialog at most once every five minutes.
    public static void showResidualFilesDialog(Context context, ResidualFilesInfo residualFilesInfo) {
        // The dialog shows when the stored time is negative, when more than 300,000 ms have
        // passed, or when the elapsed time is negative because the clock moved back. Example: last
        // shown at 1,000,000 and now 1,200,000 gives 200,000, so nothing happens.
        final long lastShowTime = JunkCleanPrefs.getResidualDialogTime(context);
        final long dueTimeMillis = System.currentTimeMillis() - lastShowTime;
        if (lastShowTime < 0 || dueTimeMillis > 5 * 60 * 1000 || dueTimeMillis < 0) {
            Context appContext = context.getApplicationContext();
            Intent intent = new Intent(appContext, DeleteResidualFilesDialogActivity.class);
            intent.putExtra("residual_files_info", residualFilesInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A failed start is recorded to Crashlytics instead of thrown, and the prefs call
            // below still runs with the current time.
            try {
                appContext.startActivity(intent);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            JunkCleanPrefs.isResidualDialogDue(context, System.currentTimeMillis());
        }
    }

    /**
     * fromSystem travels as the is_update extra.
     */
    public static void showDeleteApkDialog(Context context, ApkFileInfo apkFileInfo, boolean fromSystem) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, DeleteApkDialogActivity.class);
        intent.putExtra("apk_path", apkFileInfo.apkPath);
        intent.putExtra("app_name", apkFileInfo.appName);
        intent.putExtra("apk_size", apkFileInfo.apkSize);
        intent.putExtra("is_update", fromSystem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
}
