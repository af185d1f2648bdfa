/*
 * Gates a scan screen behind storage access. requestAllFilesAccess starts the presenter's legacy
 * scan directly below Android 11. On Android 11 and above it either reports success at once or
 * sends the user to the system all-files-access settings under request code 1433. onActivityResult
 * rechecks Environment.isExternalStorageManager for that code and passes a grant to
 * onPermissionResult, which dispatches to the subclass hooks.
 */
package com.lorririx.boost.common.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorririx.boost.ads.AppOpenAdManager;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import app.boost.config.PermissionHelper;
import app.core.ThLogger;

public abstract class BaseScanActivity<P extends ScanPresenter> extends PerformCleanActivity<P> implements ScanView {

    public static final ThLogger LOG = ThLogger.forClass(BaseScanActivity.class);

    /**
     * A denial always ends the screen: the subclass hook runs first, then finish.
     */
    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            onPermissionGranted();
        } else {
            onPermissionDenied();
            finish();
        }
    }

    public abstract void onPermissionGranted();

    public abstract void onPermissionDenied();

    public void requestAllFilesAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Below Android 11 there is no all-files-access settings page, so neither permission
            // hook is called here; the presenter scans directly.
            getPresenter().startLegacyScan();
        } else {
            if (PermissionHelper.isAllFilesAccessGranted(this)) {
                onPermissionResult(true);
            } else {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The package URI points the settings page at this app's own entry, so the
                    // user sees this app's toggle directly.
                    intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                    startActivityForResult(intent, 1433);
                    // The guide dialog and ad skip run only after startActivityForResult succeeds;
                    // if it throws, the catch retries with the generic settings list.
                    CommonGuideDialogActivity.startWithSayWhat(this, 4);
                    AppOpenAdManager.getInstance().skipNextShow();
                } catch (Exception e) {
                    try {
                        LOG.error(e);
                        // access all files access permission not available, try to open the generic settings so the user can grant it if available
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 1433);
                        CommonGuideDialogActivity.startWithSayWhat(this, 3);
                        AppOpenAdManager.getInstance().skipNextShow();
                    } catch (Exception ex) {
                        // When both settings screens fail to open, the exception is only reported,
                        // and the activity stays open with no permission callback.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1433 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 (R) or above
            if (Environment.isExternalStorageManager()) {
                onPermissionResult(true);
            } else {
                LOG.trace("Manager external storage permission not granted");
                // A refusal on return finishes the screen without calling onPermissionDenied.
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
