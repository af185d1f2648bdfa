/*
 * Drives the user through one system settings page for a special permission and comes back when it
 * is granted. The launching intent names the permission by key; onCreate maps that key to a
 * PermissionStep built by the factory table. The first onResume opens that step's settings page
 * and polls isGranted every 100 ms on the main looper. Once the permission is granted, it starts
 * this activity class again with the same key. A resume after the settings page has been opened
 * finishes the activity, so the caller's onActivityResult runs.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.core.util.Supplier;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.common.core.ui.mvp.presenter.BasePresenter2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PermissionRequestAutoCloseActivity extends ThemedBaseActivity<BasePresenter2> implements Runnable {

    /**
     * Main-looper handler that runs the polling loop through run(); onDestroy clears it so no poll
     * outlives the activity.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created in onCreate from the factory table; onResume and run() both dereference it, so
     * onCreate must succeed first.
     */
    public PermissionStep currentPermission;
    public String permissionName;

    /**
     * One permission: how to check it and how to open its settings page. The opened flag separates
     * the first resume, which opens settings, from later resumes, which close the activity.
     */
    public abstract static class PermissionStep {

        public boolean opened = false;

        public abstract boolean isGranted();

        /**
         * Subclasses call this before startActivity, so opened is already true if the start
         * throws.
         */
        public void openSettings() {
            opened = true;
        }
    }

    /**
     * Key to factory table; entries exist only on API levels where the step's checks and intents
     * are available. For example, below R, "manage_all_file" is absent and onCreate throws for it.
     */
    public final Map<String, Supplier<PermissionStep>> permissionFactories;
    {
        Map<String, Supplier<PermissionStep>> factories = new HashMap<>();
        factories.put("usage_stats", () -> new UsageStatsPermission());
        factories.put("float_window", () -> new FloatWindowPermission());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            factories.put("manage_all_file", () -> new AllFilesPermission());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            factories.put("enable_notification", () -> new NotificationPermission());

        permissionFactories = Collections.unmodifiableMap(factories);
    }

    /**
     * The key is read back in onCreate under the same extra name; requestCode lets the caller
     * match the result in onActivityResult.
     */
    public static void launchPermissionRequest(Activity activity, String pm, int requestCode) {
        Intent intent = new Intent(activity, PermissionRequestAutoCloseActivity.class);
        intent.putExtra("aola:permission", pm);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission_listen);

        // Tapping the root view abandons the flow and returns to the caller right away.
        findViewById(R.id.root).setOnClickListener(v -> {
            finish();
        });

        permissionName = getIntent().getStringExtra("aola:permission");
        Supplier<PermissionStep> factory = permissionFactories.get(permissionName);
        // An unknown key, or a null extra, fails fast here rather than in onResume.
        if (factory == null) {
            throw new RuntimeException(String.format("permission[%s] is not support", permissionName));
        }
        currentPermission = factory.get();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, a pending poll could call isGranted and startActivity after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings were already opened once, so returning here means the user is done
        if (currentPermission.opened) {
            finish();
            return;
        }
        // First resume: open the settings page and start polling after 100 ms.
        try {
            currentPermission.openSettings();
            handler.postDelayed(this, 100);
        } catch (Exception e){
            finish();
        }
    }

    @Override
    public void run() {
        // Poll until the permission is granted, then bring this activity back to the front
        if (currentPermission.isGranted()) {
            // Starting this class again brings the flow back from the settings screen; the next
            // onResume sees opened and finishes.
            String pm = permissionName;
            Intent intent = new Intent(PermissionRequestAutoCloseActivity.this, PermissionRequestAutoCloseActivity.class);
            intent.putExtra("aola:permission", pm);
            startActivity(intent);
        } else {
            // Not granted yet: check again in 100 ms. Polling stops only on a grant or when
            // onDestroy clears the handler.
            handler.postDelayed(this, 100);
        }
    }

    public final class UsageStatsPermission extends PermissionStep {

        /**
         * Initialised when the step is built in onCreate, after super.onCreate, so the activity
         * context is ready.
         */
        public final AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);

        @Override
        public boolean isGranted() {
            int mode;
            // checkOp is deprecated from Q onward, so Q+ uses unsafeCheckOp with the same
            // arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mode = appOps.unsafeCheckOp(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), PermissionRequestAutoCloseActivity.this.getPackageName());
            } else {
                mode = appOps.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), PermissionRequestAutoCloseActivity.this.getPackageName());
            }
            // Only MODE_ALLOWED counts; MODE_DEFAULT, MODE_IGNORED and the others are all reported
            // as not granted.
            return mode == AppOpsManager.MODE_ALLOWED;
        }

        @Override
        public void openSettings() {
            super.openSettings();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.setData(Uri.parse("package:" + PermissionRequestAutoCloseActivity.this.getPackageName()));
            PermissionRequestAutoCloseActivity.this.startActivity(intent);
        }
    }

    public final class NotificationPermission extends PermissionStep {

        @Override
        public boolean isGranted() {
            // areNotificationsEnabled needs API 24, which matches the N guard on this step's
            // factory entry.
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        }

        @Override
        public void openSettings() {
            super.openSettings();
            // The app-notification page and its EXTRA_APP_PACKAGE extra are used only on O+. Older
            // versions, or a failed start, go to the app details page instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, PermissionRequestAutoCloseActivity.this.getPackageName());
                    PermissionRequestAutoCloseActivity.this.startActivity(intent);
                } catch (Exception e) {
                    //Fallback to the app details settings page.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Same target as the pre-O branch below, built with Uri.fromParts instead of a
                    // parsed string.
                    intent.setData(Uri.fromParts("package", PermissionRequestAutoCloseActivity.this.getPackageName(), null));
                    PermissionRequestAutoCloseActivity.this.startActivity(intent);
                }
            } else {
                //Fallback to the app details settings page.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", PermissionRequestAutoCloseActivity.this.getPackageName(), null));
                PermissionRequestAutoCloseActivity.this.startActivity(intent);
            }
        }
    }

    public final class FloatWindowPermission extends  PermissionStep {

        /**
         * Built when the step is constructed, like the usage-stats step.
         */
        public final AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);

        @Override
        public void openSettings() {
            super.openSettings();
            String pkgId = "package:" + PermissionRequestAutoCloseActivity.this.getPackageName();
            // The package URI opens the overlay toggle for this app instead of the list of all
            // apps.
            PermissionRequestAutoCloseActivity.this.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(pkgId)));
        }

        @Override
        public boolean isGranted() {
            int mode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The NoThrow variants return an error mode instead of throwing, so a failed check
                // counts as not granted.
                mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), PermissionRequestAutoCloseActivity.this.getPackageName());
            } else {
                mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), PermissionRequestAutoCloseActivity.this.getPackageName());
            }
            return mode == AppOpsManager.MODE_ALLOWED;
        }
    }

    public final class AllFilesPermission extends PermissionStep {

        @Override
        public boolean isGranted() {
            // Needs API 30, which matches the R guard on this step's factory entry.
            return android.os.Environment.isExternalStorageManager();
        }

        @Override
        public void openSettings() {
            super.openSettings();
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + PermissionRequestAutoCloseActivity.this.getPackageName()));
            PermissionRequestAutoCloseActivity.this.startActivity(intent);
        }
    }
}
