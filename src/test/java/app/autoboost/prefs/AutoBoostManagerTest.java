package app.autoboost.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorririx.boost.autoboost.ui.activity.SuggestInternalBoostActivity;
import com.superstorm.cleanmaster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Executor;

import app.boost.BoostTestSupport;
import app.core.TaskExecutor;
import app.remoteconfig.AppInfo;
import app.remoteconfig.FirebaseConfigProvider;
import app.remoteconfig.InitResultListener;
import app.remoteconfig.RemoteConfigInitializer;

/** On unlock, auto boost scans the running apps and suggests a boost, once an interval. */
@RunWith(RobolectricTestRunner.class)
public class AutoBoostManagerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final Executor executor = TaskExecutor.executor;

    @Before
    public void setUp() {
        BoostTestSupport.register();
        AutoBoostManager.instance = null;
        FirebaseApp.initializeApp(context);
        RemoteConfigInitializer.instance = null;
        RemoteConfigInitializer.getInstance().configure(context,
                new FirebaseConfigProvider(() -> R.xml.firebase_remote_config_default),
                new AppInfo(10, "US", "Global", "Global", 0), new NoListener());
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("app_TorreNorEnabled_US", "YES"));
        TaskExecutor.executor = Runnable::run;
    }

    private static class NoListener implements InitResultListener {
        @Override
        public void onInitialized() {
        }

        @Override
        public void onRefreshed() {
        }
    }

    @After
    public void tearDown() {
        TaskExecutor.executor = executor;
    }

    @Test
    public void unlockSuggestsABoostWhenEnabledAndNotWithinTheInterval() {
        BoostTestSupport.install("com.example.chat", 0);
        BoostTestSupport.run("com.example.chat");
        AutoBoostManager manager = AutoBoostManager.getInstance(context);
        assertFalse(manager.startScan());

        manager.enable();
        assertTrue(manager.startScan());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SuggestInternalBoostActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        assertFalse(manager.startScan());
    }
}
