/*
 * Holds the process-wide Firebase Remote Config instance, and every read and refresh on it, as
 * static state. init creates the instance, starts the settings and defaults tasks, marks itself
 * ready, calls the listener's onReady, fetches once, and schedules a fetch every three hours. Each
 * completed fetch goes through FrcCompleteListener to onFetchComplete. On success, that clears the
 * test-key cache and calls onRefresh if the version id changed. Until ready, the typed getters
 * return neutral values; in developer mode they redirect listed keys to "test_"-prefixed ones.
 */
package app.remoteconfig;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import app.core.ThLogger;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrcHelper {
    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("211D0C2C3A0B06021D"));
    /**
     * Set only by init; together with a non-null firebaseConfig it gates every getter.
     */
    public static volatile boolean ready = false;

    @SuppressLint("StaticFieldLeak")
    public static FirebaseRemoteConfig firebaseConfig;
    public static FrcListener listener;
    /**
     * Version id seen at the last successful refresh. While it is 0 or less, the next refresh
     * always notifies.
     */
    public static volatile long lastVersion = 0;
    public static boolean developerModeEnabled = false;
    /**
     * Lazily built set of keys that developer mode redirects. Null means it has not been built
     * yet; clearTestKeys resets it after each refresh.
     */
    public static HashSet<String> testKeys = null;

    public static class RefreshTimerTask extends TimerTask {
        @Override
        public void run() {
            FrcHelper.fetchAndActivate();
        }
    }

    public interface FrcListener {
        void onRefresh();

        void onReady();
    }

    public static void onInitComplete(long startTime, Task task) {
        ThLogger logger = LOG;
        logger.trace("Init FRC, used time: " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }

    public static void setDeveloperMode(boolean bool) {
        developerModeEnabled = bool;
    }

    public static void applyFetchSettings() {
        if (firebaseConfig != null) {
            FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
            builder.setMinimumFetchIntervalInSeconds(1L);
            builder.setFetchTimeoutInSeconds(10);
            firebaseConfig.setConfigSettingsAsync(builder.build());
        }
    }

    public static void refreshIfReady() {
        if (isReady() && firebaseConfig != null) {
            fetchAndActivate();
        }
    }

    public static void onFrcRefreshed() {
        synchronized (FrcHelper.class) {
            synchronized (FrcHelper.class) {
                LOG.trace("==> onFrcRefreshed");
                clearTestKeys();
                long versionId = getVersionId();
                // Notifies only on a change. With lastVersion 5, a fetched id of 5 stays silent
                // and an id of 6 calls onRefresh.
                if (lastVersion <= 0 || lastVersion != versionId) {
                    lastVersion = versionId;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
            }
        }
    }

    public static void onFetchComplete(Task task) {
        // A failed fetch is only logged, so the previous values and lastVersion stay in effect.
        if (task.isSuccessful()) {
            LOG.trace("Fetch and activate succeeded");
            onFrcRefreshed();
            return;
        }
        LOG.trace("Fetch failed");
    }

    public static boolean isReady() {
        return firebaseConfig != null && ready;
    }

    public static void init(int i) {
        long startTime = SystemClock.elapsedRealtime();
        firebaseConfig = FirebaseRemoteConfig.getInstance();
        applyFetchSettings();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.setMinimumFetchIntervalInSeconds(1L);
        builder.setFetchTimeoutInSeconds(10);
        Tasks.whenAllComplete(firebaseConfig.setConfigSettingsAsync(builder.build()), firebaseConfig.setDefaultsAsync(i))
                .addOnCompleteListener(task -> onInitComplete(startTime, task));
        // ready is set and onReady is fired without waiting for the settings and defaults tasks.
        // Their completion only logs the elapsed time.
        ready = true;
        if (listener != null) {
            listener.onReady();
        }
        fetchAndActivate();
        Timer timer = new Timer();
        long interval =  TimeUnit.HOURS.toMillis(3);
        // The first scheduled fetch runs three hours after init and then every three hours. The
        // timer thread calls fetchAndActivate directly.
        timer.scheduleAtFixedRate(new RefreshTimerTask(), interval, interval);
    }

    public static void setCacheEnabled(boolean cacheEnabled) {
    }

    public static void initWithListener(int fetchInterval, FrcListener frcListener) {
        listener = frcListener;
        init(fetchInterval);
    }

    public static long getVersionId() {
        // Prefers com_VersionId and falls back to com_FrcVersionId when that is 0 or negative. For
        // example, values of 0 and 12 give 12.
        long longValue = getLongValue("com_VersionId");
        return longValue <= 0 ? getLongValue("com_FrcVersionId") : longValue;
    }

    public static String getStringValue(String key) {
        if (!isReady()) {
            LOG.trace("Frc is not ready. Key:" + key);
            return null;
        }
        String resolveTestKey = resolveTestKey(key);
        String value = firebaseConfig.getString(resolveTestKey);
        // Values are trimmed, so surrounding whitespace in the stored value is dropped.
        return value.trim();
    }

    public static String resolveTestKey(String key) {
        if (!developerModeEnabled) {
            return key;
        }
        if (testKeys == null) {
            // The set is assigned before getJsonArray runs, because that call enters
            // resolveTestKey again. The nested call sees an empty set and returns the key
            // unchanged instead of recursing.
            testKeys = new HashSet<>();
            JSONArray jsonArray = getJsonArray("com_TestKeys");
            if (jsonArray == null) {
                // com_FrcTestKeys is read only when com_TestKeys is missing or is not a JSON
                // array.
                jsonArray = getJsonArray("com_FrcTestKeys");
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    testKeys.add(jsonArray.optString(i));
                }
            }
        }
        // With "ads" listed, a read of "ads" goes to "test_ads"; unlisted keys are read as given.
        return testKeys != null && testKeys.contains(key) ? "test_" + key : key;
    }

    public static long getLongValue(String key) {
        if (!isReady()) {
            LOG.trace("Frc is not ready. Key:" + key);
            return 0L;
        }
        return firebaseConfig.getLong(resolveTestKey(key));
    }

    public static JSONObject getJsonObject(String key) {
        if (!isReady()) {
            LOG.trace("Frc is not ready. Key:" + key);
            return null;
        }
        try {
            // Unparsable JSON is logged and gives null, the same result as the not-ready case.
            return new JSONObject(firebaseConfig.getString(resolveTestKey(key)));
        } catch (JSONException e) {
            LOG.error(e);
            return null;
        }
    }

    public static JSONArray getJsonArray(String key) {
        if (!isReady()) {
            LOG.trace("Frc is not ready. Key:" + key);
            return null;
        }
        try {
            return new JSONArray(firebaseConfig.getString(resolveTestKey(key)));
        } catch (JSONException e) {
            LOG.error(e);
            return null;
        }
    }

    public static boolean getBooleanValue(String key) {
        if (!isReady()) {
            LOG.trace("Frc is not ready, key:" + key);
            return false;
        }
        return firebaseConfig.getBoolean(resolveTestKey(key));
    }

    public static void fetchAndActivate() {
        // Requires firebaseConfig to have been set by init. The timer task calls this without the
        // ready check that refreshIfReady makes.
        firebaseConfig.fetchAndActivate().addOnCompleteListener(FrcCompleteListener.INSTANCE);
    }

    public static void clearTestKeys() {
        testKeys = null;
    }
}
