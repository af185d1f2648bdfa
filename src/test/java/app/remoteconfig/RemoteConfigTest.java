package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.core.AppContext;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.superstorm.cleanmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The app's config code reads the bundled defaults, values set later, region keys and conditions. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final Map<String, Object> values = new HashMap<>();
    private RemoteConfigInitializer config;
    private int initialized;

    private class CountingListener implements InitResultListener {
        @Override
        public void onInitialized() {
            initialized++;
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

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        FirebaseApp.initializeApp(app);
        RemoteConfigInitializer.instance = null;
        config = RemoteConfigInitializer.getInstance();
        config.configure(app, new FirebaseConfigProvider(new BundledDefaults()),
                new AppInfo(10, "US", "Global", "Global", 0), new CountingListener());
    }

    private void set(String key, String value) {
        values.put(key, value);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    private static ConfigKey appKey(String id) {
        return new ConfigKey("app", new String[]{id}, "US");
    }

    @Test
    public void readsBundledDefaultsAndSetValues() {
        assertEquals(1, initialized);
        assertTrue(config.isReady());
        assertEquals("1", config.getVersionId());

        assertFalse(config.fetchBoolean(appKey("TorreNorEnabled"), false));
        set("app_TorreNorEnabled_US", "YES");
        assertTrue(config.fetchBoolean(appKey("TorreNorEnabled"), false));

        // A key without the region postfix is the fallback; a malformed number gives the default.
        set("app_ScanJunkInEntryInterval", "60000");
        assertEquals(60000L, config.fetchLong(appKey("ScanJunkInEntryInterval"), 5L));
        set("app_ScanJunkInEntryInterval", "soon");
        assertEquals(5L, config.fetchLong(appKey("ScanJunkInEntryInterval"), 5L));
    }

    @Test
    public void conditionValuesFollowRandomNumberAndRegion() {
        set("com_ConditionEnabled", "true");
        set("app_Promo_Condition", "[{\"Value\":\"YES\",\"Condition\":{\"RandomNumber\":\"[0,49]\",\"Region\":\"/U.*/\"}}]");
        set("app_Sale_Condition", "[{\"Value\":\"YES\",\"Condition\":{\"RandomNumber\":\"[50,99]\"}}]");
        set("app_Sale", "NO");

        assertTrue(config.fetchBoolean(appKey("Promo"), false));
        assertFalse(config.fetchBoolean(appKey("Sale"), true));
    }

    @Test
    public void rangedChoiceThatMissesTheUsersNumberGivesTheDefault() {
        set("app_Sale", "YES[50,99]|NO[50,99]");
        assertTrue(config.fetchBoolean(appKey("Sale"), true));
    }
}
