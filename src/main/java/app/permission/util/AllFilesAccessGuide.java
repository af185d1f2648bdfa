/*
 * Sends the user to the system "all files access" settings screen and tries to land on this app's
 * own entry. requestStoragePermission runs first. On Android 11+ (API 30) it lets LockTaskChecker
 * show a screen-pinning toast, then hands off to requestAllFilesAccess. That method tries the
 * per-app settings page and falls back to the global list. After a successful launch it opens a
 * guide dialog activity and asks AppOpenAdManager to skip its next show. If both launches fail,
 * the exception goes to Crashlytics.
 */
package app.permission.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorririx.boost.ads.AppOpenAdManager;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

/**
 * 权限引导跳转工具类
 * 用于引导用户进入系统设置页面授予"所有文件访问"权限
 *
 */
public class AllFilesAccessGuide {

    /**
     * 发起"所有文件访问"权限请求，兼容 Android 11+ 存储权限。
     *
     * @param activity    发起请求的 Activity，必须非 null
     * @param requestCode startActivityForResult 的请求码
     */
    public static void requestAllFilesAccess(Activity activity, int requestCode) {
        // A request code of -1 means no result is wanted. The global page opens through
        // ActivityLauncher with no history, and no guide dialog or ad skip follows.
        if (requestCode == -1) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            ActivityLauncher.start(activity, intent);
            return;
        }

        try {
            // 尝试进入App内“所有权限”页
            Intent appPageIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            appPageIntent.addCategory("android.intent.category.DEFAULT");
            // The package URI points the settings screen at this app's own entry, for example
            // "package:" followed by the app's package name.
            appPageIntent.setData(Uri.parse(String.format("package:%s", activity.getPackageName())));
            activity.startActivityForResult(appPageIntent, requestCode);
            // The guide and the ad skip come after startActivityForResult, so they run only if the
            // launch did not throw. Value 4 is used for the per-app page and 3 for the global
            // page.
            CommonGuideDialogActivity.startWithSayWhat(activity, 4);
            AppOpenAdManager.getInstance().skipNextShow();
        } catch (Exception e) {
            // Reached if anything in the per-app attempt throws, including the guide or ad-skip
            // calls after a successful launch.
            try {
                // 全局“所有权限”页
                Intent globalPageIntent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                activity.startActivityForResult(globalPageIntent, requestCode);
                CommonGuideDialogActivity.startWithSayWhat(activity, 3);
                AppOpenAdManager.getInstance().skipNextShow();
            } catch (Exception e1) {
                // If both pages fail to open, the failure is only recorded and the caller gets no
                // signal.
                FirebaseCrashlytics.getInstance().recordException(e1);
            }
        }
    }


    /**
     * @param activity    发起存储权限请求的 Activity，必须是非空的
     * @param requestCode startActivityForResult 这种方法发起存储权限请求的 requestCode
     */
    public static void requestStoragePermission(Activity activity, int requestCode) {
        // The lock-task toast is informational only: the request below goes ahead whether or not
        // screen pinning is active.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            LockTaskChecker.showIfLockTaskActive(activity);
        }
        requestAllFilesAccess(activity, requestCode);
    }

}
