package com.lorririx.boost.applock.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.core.AppContext;
import app.lock.apps.LockManager;
import app.lock.apps.RecommendedAppManager;
import app.lock.db.LockDatabaseHelper;
import app.lock.settings.AppLockSettings;

/** The app lock's background jobs: uninstalled apps leave the locked list; installed suggestions are cached. */
@RunWith(RobolectricTestRunner.class)
public class AppLockMaintenanceJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        LockManager.instance = null;
        LockDatabaseHelper.instance = null;
        RecommendedAppManager.instance = null;
    }

    private void installLauncherApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void cleanJobDropsOnlyTheRowsOfUninstalledApps() throws Exception {
        installLauncherApp("com.whatsapp");
        LockManager.getInstance(app).addLockedApps(Arrays.asList("com.whatsapp", "org.telegram.messenger"));

        Robolectric.buildService(CleanLockedAppDBJobIntentService.class).create().get().onHandleWork(new Intent());

        assertEquals(Arrays.asList("com.whatsapp"), LockManager.getInstance(app).getLockedPackages());
    }

    @Test
    public void refreshJobCachesTheInstalledSuggestionsInSuggestedOrder() throws Exception {
        installLauncherApp("com.google.android.gm");
        installLauncherApp("com.example.notes");
        installLauncherApp("com.whatsapp");

        Robolectric.buildService(RefreshInstalledRecommendToLockAppsCacheJobIntentService.class).create().get()
                .onHandleWork(new Intent());

        assertEquals(Arrays.asList("com.whatsapp", "com.google.android.gm"),
                Arrays.asList(LockManager.getInstance(app).getRecommendedLockApps()));
        assertEquals(System.currentTimeMillis(), AppLockSettings.getCacheInstalledRecommendToLockAppsTime(app), 60000);
    }
}
