/*
 * Resolves typed config values for ConfigKeys from a ConfigStore once initialize has wired in the
 * store, parser and helpers. Until then, each typed getter returns the caller's default. After
 * that, readRawValue tries a condition-matched key from the ConditionProcessor, then a key found
 * by KeyResolver, and the raw string goes to ConfigValueParser. JSON objects and arrays are parsed
 * once per key string and cached until reset, which also tells the store to refresh.
 * applyPlaceholders pushes the store's placeholder maps into the condition processor, the parser
 * and the JSON defaults reader.
 */
package app.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import app.core.ThLogger;
import app.foreground.DeviceLocale;
import app.tracker.core.EasyTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigController extends AbstractConfigResolver {
    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("250E1C010D021B081B0A273009100E082C0B311304080303012D"));
    /**
     * Passed to KeyResolver in initialize so that key probing reads whichever store is current.
     */
    public final KeyResolver.BooleanLookup keyChecker = new FrcBooleanReader();
    public volatile ActionHook hook;
    public volatile KeyResolver keyResolver;
    public volatile ConfigValueParser valueReader;
    public AppInfo appInfo;
    public ConfigJsonReader defaultsStore;
    public volatile ConfigStore source;
    /**
     * Written last in initialize. Reading this volatile flag as true makes all earlier assignments
     * visible to other threads.
     */
    public volatile boolean ready = false;
    public volatile ConditionProcessor refresher;
    /**
     * Keyed by ConfigKey.toString(). An entry stays until reset clears it, so a cached key does
     * not reflect newer store values before then.
     */
    public Map<String, JsonObjectReader> objectCache = new ConcurrentHashMap<>();
    public Map<String, JsonArrayReader> arrayCache = new ConcurrentHashMap<>();

    /**
     * Lets the ConditionProcessor read booleans and arrays from whichever store is current.
     */
    public class ControllerBooleanReader implements ConditionProcessor.ConfigSource {
        @Override
        public boolean getBoolean(String key, boolean defaultVal) {
            // With defaultVal true, a key counts when its long value is nonzero; otherwise it
            // counts when hasKey reports it present.
            return defaultVal ? RemoteConfigController.this.source.getLong(key) != 0 : RemoteConfigController.this.source.hasKey(key);
        }

        @Override
        public JSONArray getJsonArray(String key) {
            return RemoteConfigController.this.source.getJsonArray(key);
        }
    }

    /**
     * Applies the same presence rule as ControllerBooleanReader, for KeyResolver when it probes
     * candidate keys.
     */
    public class FrcBooleanReader implements KeyResolver.BooleanLookup {
        @Override
        public boolean checkValue(String key, boolean defaultValue) {
            return defaultValue ? RemoteConfigController.this.source.getLong(key) != 0 : RemoteConfigController.this.source.hasKey(key);
        }
    }

    public void refreshFromServer() {
        if (!isReady()) {
            LOG.error("Not ready. Skip refreshFromServer");
        } else {
            // For FirebaseConfigStore, clear() starts a fetch; new values arrive later through the
            // refresh callback.
            this.source.clear();
        }
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isRemoteTestEnabled(Context context) {
        return RemoteConfigPrefs.isTestEnabled(context);
    }

    /**
     * Order matters here: the parser must be assigned before the defaults reader and the empty
     * value are set. applyPlaceholders needs the source, refresher, parser and defaults reader all
     * assigned.
     */
    public void initialize(ConfigStore configStore, ConfigValueParser valueParser, AppInfo appInfo) {
        this.appInfo = appInfo;
        this.source = configStore;
        this.valueReader = valueParser;
        this.keyResolver = new KeyResolver(this.keyChecker);
        this.refresher = new ConditionProcessor(appInfo);
        this.refresher.setSource(new ControllerBooleanReader());
        this.defaultsStore = new ConfigJsonReader(this.valueReader, appInfo);
        // The store's name value becomes the parser's empty value, matching
        // BaseRemoteConfigStore.hasKey.
        this.valueReader.setEmptyValue(configStore.getName());
        applyPlaceholders();
        this.ready = true;
    }

    public String getVersionId() {
        if (isReady()) {
            return this.source.getVersion();
        }
        LOG.warn("getVersionId. RemoteConfigController is not ready, return default");
        return null;
    }

    public long getTime(ConfigKey configKey, long j) {
        if (!isReady()) {
            ThLogger logger = LOG;
            logger.warn("getTime. RemoteConfigController is not ready, return default. Key: " + configKey + ", defaultValue: " + j);
            return j;
        }
        String readRawValue = readRawValue(configKey);
        // A missing or empty raw value yields the default without calling the parser.
        return TextUtils.isEmpty(readRawValue) ? j : this.valueReader.getTime(readRawValue, j);
    }

    @Override
    public String[] fetchSegments(ConfigKey configKey, String[] defVal) {
        if (!isReady()) {
            LOG.warn("getStringArray. RemoteConfigController is not ready, return default. Key: " + configKey);
            return defVal;
        }
        // Going through fetchWrapper reuses and fills the array cache. A missing or unparsable
        // array gives defVal.
        JsonArrayReader wrapperForKey = fetchWrapper(configKey, null);
        if (wrapperForKey == null) {
            return defVal;
        }
        return this.valueReader.getStringArray(wrapperForKey.getArray(), defVal);
    }

    @Override
    public String fetchString(ConfigKey key, String defaultValue) {
        if (!isReady()) {
            LOG.warn("getString. RemoteConfigController is not ready, return default. Key: " + key + ", defaultValue:" + defaultValue);
            return defaultValue;
        }
        String value = readRawValue(key);
        return TextUtils.isEmpty(value) ? defaultValue : this.valueReader.getString(value, defaultValue);
    }

    @Override
    public String getRegion() {
        AppInfo appInfo = this.appInfo;
        // Uses the device locale's country before initialize has supplied AppInfo.
        return appInfo == null ? DeviceLocale.getLocale().getCountry() : appInfo.region;
    }

    @Override
    public long fetchLong(ConfigKey key, long defaultValue) {
        if (!isReady()) {
            LOG.warn("getLong. RemoteConfigController is not ready, return default. Key: " + key + ", defaultValue:" + defaultValue);
            return defaultValue;
        }
        String value = readRawValue(key);
        if (!TextUtils.isEmpty(value)) {
            return this.valueReader.getLong(value, defaultValue);
        }
        // Second path: when no string value was resolved, a key probed with the nonzero-long rule
        // is read as a number directly from the store.
        String keyValue = this.keyResolver.findKey(key, true);
        return !TextUtils.isEmpty(keyValue) ? this.source.getLong(keyValue) : defaultValue;
    }

    @Override
    public JsonObjectReader fetchValue(ConfigKey configKey, JsonObjectReader defaultValue) {
        if (!isReady()) {
            LOG.warn("getRawJSONObject. RemoteConfigController is not ready, return default");
            return defaultValue;
        }
        String readRawValue = readRawValue(configKey);
        if (TextUtils.isEmpty(readRawValue)) {
            return defaultValue;
        }
        // The cache is consulted only after a raw value exists, so an unset key never creates an
        // entry.
        String cacheKey = configKey.toString();
        JsonObjectReader cachedObject = this.objectCache.get(cacheKey);
        if (cachedObject != null) {
            return cachedObject;
        }
        try {
            JsonObjectReader jsonObjectReader = new JsonObjectReader(new JSONObject(readRawValue), this.defaultsStore);
            this.objectCache.put(cacheKey, jsonObjectReader);
            return jsonObjectReader;
        } catch (JSONException e) {
            // Retries after URL-decoding; for example, %7B%22a%22%3A1%7D decodes to {"a":1}. A
            // value that parses neither way returns the default and is not cached, so every call
            // retries it.
            try {
                JsonObjectReader decodedReader = new JsonObjectReader(new JSONObject(URLDecoder.decode(readRawValue, "UTF-8")), this.defaultsStore);
                this.objectCache.put(cacheKey, decodedReader);
                return decodedReader;
            } catch (UnsupportedEncodingException | JSONException unused) {
                LOG.error(e);
                return defaultValue;
            }
        }
    }

    @Override
    public JsonArrayReader fetchWrapper(ConfigKey configKey, JsonArrayReader defaultValue) {
        if (!isReady()) {
            LOG.warn("getJsonArray. RemoteConfigController is not ready, return default");
            return defaultValue;
        }
        String readRawValue = readRawValue(configKey);
        if (TextUtils.isEmpty(readRawValue)) {
            LOG.warn("getJsonArray. json array str is null");
            return defaultValue;
        }
        String cacheKey = configKey.toString();
        JsonArrayReader cachedArray = this.arrayCache.get(cacheKey);
        if (cachedArray != null) {
            LOG.trace("getJsonArray. get from cache");
            return cachedArray;
        }
        try {
            JsonArrayReader jsonArrayReader = new JsonArrayReader(new JSONArray(readRawValue), this.defaultsStore);
            this.arrayCache.put(cacheKey, jsonArrayReader);
            return jsonArrayReader;
        } catch (JSONException e) {
            try {
                // Uses the same URL-decoding fallback and caching rule as fetchValue.
                JsonArrayReader decodedReader = new JsonArrayReader(new JSONArray(URLDecoder.decode(readRawValue, "UTF-8")), this.defaultsStore);
                this.arrayCache.put(cacheKey, decodedReader);
                return decodedReader;
            } catch (UnsupportedEncodingException | JSONException unused) {
                LOG.error(e);
                return defaultValue;
            }
        }
    }

    @Override
    public boolean fetchBoolean(ConfigKey configKey, boolean defaultValue) {
        if (!isReady()) {
            ThLogger logger = LOG;
            logger.warn("getBooleanWithYesOrNo. RemoteConfigController is not ready, return default. Key: " + configKey + ", defaultValue: " + defaultValue);
            return defaultValue;
        }
        String readRawValue = readRawValue(configKey);
        return TextUtils.isEmpty(readRawValue) ? defaultValue : this.valueReader.getBoolean(readRawValue, defaultValue);
    }

    @Override
    public boolean isDisabled(String key) {
        if (isReady()) {
            // Reads the store's boolean for the literal key, bypassing conditions, key resolution
            // and placeholders.
            return this.source.getBoolean(key);
        }
        ThLogger logger = LOG;
        logger.warn("getBoolean. RemoteConfigController is not ready, return default");
        return false;
    }

    public final String readRawValue(ConfigKey key) {
        if (this.hook != null) {
            this.hook.isReady();
            throw null;
        }

        // Condition-specific keys win: when the ConditionProcessor maps this key to a non-empty
        // value, the plain key is never read.
        String conditionKey = this.refresher.findConditionKey(key);
        String conditionValue = !TextUtils.isEmpty(conditionKey) ?
                this.refresher.getStringValue(conditionKey) : null;

        if (!TextUtils.isEmpty(conditionValue)) {
            return conditionValue;
        }

        // Without a condition value, the key chosen by KeyResolver is read. When none is found the
        // result is null, and callers fall back to their default.
        String directKey = this.keyResolver.findKey(key, false);
        if (TextUtils.isEmpty(directKey)) {
            return null;
        }

        return this.source.getString(directKey);
    }

    /**
     * Walks the segments from index through nested objects. For example, ["cfg","a","b"] from
     * index 1 reads object a, then string b. Fewer than two segments, an out-of-range index or a
     * missing object all give null.
     */
    public final String resolveNestedValue(JsonObjectReader reader, String[] segments, int index) {
        if (segments.length < 2 || index >= segments.length) {
            return null;
        }

        if (index == segments.length - 1) {
            return reader.getString(segments[index], null);
        }

        JsonObjectReader nested = reader.getObjectField(segments[index]);
        if (nested == null) {
            return null;
        }
        return resolveNestedValue(nested, segments, index + 1);
    }

    /**
     * Empties both JSON caches so later reads reparse current store values. It then calls the
     * store's refresh, which for FirebaseConfigStore clears the test-key list.
     */
    public void reset() {
        if (this.objectCache != null) {
            this.objectCache.clear();
        }
        if (this.arrayCache != null) {
            this.arrayCache.clear();
        }
        if (this.source != null) {
            this.source.refresh();
        }
        if (this.hook != null) {
            this.hook.execute();
            throw null;
        }
    }

    /**
     * Either map may be null when the store has none. The condition map goes to both the
     * ConditionProcessor and the JSON defaults reader; the plain map goes to the parser.
     */
    public void applyPlaceholders() {
        Map<String, String> allParams = this.source.getMap();
        this.refresher.setReplacements(allParams);
        this.valueReader.setPlaceholders(this.source.getAllEntries());
        this.defaultsStore.setOverrides(allParams);
    }

    /**
     * Sends one tracker event per entry of com_SendEventKeys, named "entry-value". A dotted entry
     * such as cfg.a.b resolves a nested field of the JSON object cfg.
     */
    public void sendEventKeys() {
        String[] segmentsForKey = getSegmentsForKey("com_SendEventKeys",  null);
        if (segmentsForKey != null && segmentsForKey.length > 0) {
            for (String entry : segmentsForKey) {
                // An unresolved value appears as "null" in the event name, because a null from
                // resolveNestedValue concatenates the same way.
                String nestedValue = "null";
                if (entry.contains(".")) {
                    String[] split = entry.split("\\.");
                    // An entry like "cfg." splits into a single part and keeps the "null" text.
                    if (split.length >= 2) {
                        JsonObjectReader valueForKey = getValueForKey(split[0],  null);
                        if (valueForKey != null) {
                            nestedValue = resolveNestedValue(valueForKey, split, 1);
                        }
                    }
                } else {
                    nestedValue = getStringForKey(entry,  "null");
                }
                EasyTracker.getInstance().sendEvent(entry + "-" + nestedValue, null);
            }
            return;
        }
        LOG.trace("No Event for KeyValues to send");
    }
}
