/*
 * Reads the daily-report settings from one remote config object fetched under a single key, and
 * exposes each field with a fallback. Every getter first calls getConfig and returns its fallback
 * when that object is absent: null, the caller's default, or 0. Otherwise it reads the named field
 * from that object. Interval and install delay are in milliseconds.
 */
package dailyreport;

import app.remoteconfig.ConfigKey;
import app.remoteconfig.JsonArrayReader;
import app.remoteconfig.JsonObjectReader;
import app.remoteconfig.RemoteConfigInitializer;

public class DailyReportConfig {

    public static String[] getFeatureIds() {
        JsonObjectReader config = DailyReportConfig.getConfig();
        if (config == null) {
            return null;
        }
        return config.getStringArray(FEATURE_IDS, null);
    }

    public static long getInterval(long defaultValue) {
        JsonObjectReader config = DailyReportConfig.getConfig();
        if (config == null) {
            return defaultValue;
        }
        return config.getLong(INTERVAL, defaultValue);
    }

    public static long getDelayTimeSinceFreshInstall(long defaultValue) {
        JsonObjectReader config = DailyReportConfig.getConfig();
        if (config == null) {
            return defaultValue;
        }
        return config.getLong(DELAY_TIME_SINCE_FRESH_INSTALL, defaultValue);
    }

    /**
     * Returns 0 when nothing is configured, and the controller only enforces a minimum above 0, so
     * 0 means no version floor.
     */
    public static long getMinAppVersionCode() {
        JsonObjectReader config = DailyReportConfig.getConfig();
        if (config == null) {
            return 0;
        }
        return config.getLongValue(MIN_APP_VERSION_CODE, 0);
    }

    /**
     * Returns null when the config object is absent; otherwise returns whatever getArrayField
     * yields for the field.
     */
    public static JsonArrayReader getPreferenceReportParameter() {
        JsonObjectReader config = DailyReportConfig.getConfig();
        if (config == null) {
            return null;
        }
        return config.getArrayField(PREFERENCE_REPORT_PARAMETERS);
    }

    /**
     * Nothing is cached in this class: each getter calls this again, so every read reflects what
     * fetchValue returns at that moment.
     */
    public static JsonObjectReader getConfig() {
        return RemoteConfigInitializer.getInstance().fetchValue(KEY_DAILY_REPORT_CONFIG, null);
    }

    private static final ConfigKey KEY_DAILY_REPORT_CONFIG = new ConfigKey("com_DailyReport");
    private static final String FEATURE_IDS = "FeatureIds";
    private static final String INTERVAL = "Interval";     // milliseconds
    private static final String DELAY_TIME_SINCE_FRESH_INSTALL = "DelayTimeSinceFreshInstall";    // milliseconds
    private static final String MIN_APP_VERSION_CODE = "MinAppVersionCode";

    private static final String PREFERENCE_REPORT_PARAMETERS = "PreferenceReportParameter";
}
