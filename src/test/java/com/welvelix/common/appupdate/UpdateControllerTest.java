package com.welvelix.common.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import app.core.AppContext;
import app.remoteconfig.AppInfo;
import app.remoteconfig.FirebaseConfigProvider;
import app.remoteconfig.InitResultListener;
import app.remoteconfig.RemoteConfigInitializer;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.superstorm.cleanmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import update.dialog.UpdateDialogFragment;

/** A newer version in remote config prompts once a day; a skipped version is not offered again. */
@RunWith(RobolectricTestRunner.class)
public class UpdateControllerTest {
    private Application app;

    private static class NoOpListener implements InitResultListener {
        @Override
        public void onInitialized() {
        }

        @Override
        public void onRefreshed() {
        }
    }

    private static class BundledDefaults implements FirebaseConfigProvider.VersionSupplier {
        @Override
        public int getVersion() {
            return R.xml.firebase_remote_config_default;
        }
    }

    private static class InstalledVersion implements UpdateController.UpdateHost {
        @Override
        public int getVersionCode() {
            return 100;
        }

        @Override
        public void loadImage(String url, ImageView imageView) {
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("com_AppUpdate",
                "{\"LatestVersionCode\":120,\"LatestVersionName\":\"2.0\",\"LatestVersionDescription\":[\" Faster scans \"]}"));
        RemoteConfigInitializer.instance = null;
        RemoteConfigInitializer.getInstance().configure(app, new FirebaseConfigProvider(new BundledDefaults()),
                new AppInfo(1, "US", "Global", "Global", 0), new NoOpListener());
        UpdateController.instance = null;
        UpdateController.getInstance().setUpdateHost(new InstalledVersion());
    }

    private Intent check() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateController.getInstance().checkUpdate(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newVersionPromptsDailyAndSkipHidesIt() {
        Intent prompt = check();
        UpdateController.VersionInfo info = prompt.getParcelableExtra(UpdateDialogActivity.EXTRA_VERSION_INFO);
        assertEquals(120, info.versionCode);
        assertEquals("Faster scans", info.descriptions[0]);
        // A check within the day shows nothing and keeps the day counted from the prompt.
        long twentyHoursAgo = System.currentTimeMillis() - 20 * 3600_000L;
        app.getSharedPreferences("UpdateController", Context.MODE_PRIVATE).edit().putLong("LastCheckTime", twentyHoursAgo).commit();
        assertNull(check());
        assertEquals(twentyHoursAgo, app.getSharedPreferences("UpdateController", Context.MODE_PRIVATE).getLong("LastCheckTime", 0));

        UpdateDialogActivity dialogActivity = Robolectric.buildActivity(UpdateDialogActivity.class, prompt).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UpdateDialogFragment dialog = (UpdateDialogFragment) dialogActivity.getSupportFragmentManager()
                .findFragmentByTag("UpdateDialogFragmentInDialogActivity");
        dialog.getView().findViewById(R.id.c_res_0x7f0900b8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogActivity.isFinishing());

        app.getSharedPreferences("UpdateController", Context.MODE_PRIVATE).edit().remove("LastCheckTime").commit();
        assertNull(check());
    }
}
