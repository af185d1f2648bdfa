package com.lorririx.boost.batterysaver.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import app.boost.BoostTestSupport;
import app.boost.apps.AppScanManager;
import app.boost.apps.detect.WhiteListLoader;
import app.boost.apps.model.AppItem;
import app.core.TaskExecutor;
import app.core.ThLogger;
import app.toolkit.core.batterysaver.ui.contract.BatterySaverMainView;

/** Battery saver: the running apps are listed for hibernation, then stopped. */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private Executor executor;
    private boolean loadingShown;
    private List<AppItem> shownApps;
    private Set<AppItem> selectedApps;

    @Before
    public void setUp() {
        BoostTestSupport.register();
        ThLogger.registerTag(WhiteListLoader.class,
                "341A08033A140229001B2C36051315010E103A2419091B1D0B330B1315");
        ThLogger.registerTag(HibernateAppPresenter.class,
                "2F060D012D0917130A2E142F3704021C0A0A2B0204");
        WhiteListLoader.instance = null;
        AppScanManager.instance = null;
        // The scan task runs at once; its result arrives when the main looper idles.
        executor = TaskExecutor.executor;
        TaskExecutor.executor = Runnable::run;
    }

    @After
    public void tearDown() {
        TaskExecutor.executor = executor;
    }

    private static void startApp(String packageName) {
        BoostTestSupport.install(packageName, 0);
        BoostTestSupport.run(packageName);
    }

    @Test
    public void listsRunningAppsSelectedWithWhiteListedOnesLastAndUnselected() {
        startApp("com.whatsapp");
        startApp("com.example.game");
        BatterySaverMainPresenter presenter = new BatterySaverMainPresenter();
        presenter.takeView(new ListView());
        presenter.loadApps();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(loadingShown);
        // com.whatsapp is on the white list of res/raw/battery_saver_white_list.json.
        assertEquals(Arrays.asList(new AppItem("com.example.game"), new AppItem("com.whatsapp")),
                shownApps);
        assertEquals(Collections.singleton(new AppItem("com.example.game")), selectedApps);
    }

    @Test
    public void hibernatingStopsOnlyTheSelectedRunningApps() {
        startApp("com.example.game");
        startApp("com.example.mail");
        shadowOf(context).grantPermissions(Manifest.permission.KILL_BACKGROUND_PROCESSES);
        HibernateAppPresenter presenter = new HibernateAppPresenter();
        presenter.takeView(() -> context);
        presenter.hibernateRunningApps(Collections.singleton(new AppItem("com.example.mail")));

        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.mail", shadowOf(activityManager).getBackgroundPackage());
    }

    private class ListView implements BatterySaverMainView {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void showLoading() {
            loadingShown = true;
        }

        @Override
        public void showApps(List<AppItem> apps, Set<AppItem> selected) {
            shownApps = apps;
            selectedApps = selected;
        }
    }
}
