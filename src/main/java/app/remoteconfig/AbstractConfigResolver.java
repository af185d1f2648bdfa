/*
 * Builds ConfigKey objects from a prefix and key segments and passes them to abstract typed fetch
 * methods that subclasses implement. Every convenience getter goes through buildKey, so one place
 * decides whether a key carries language and region data: isRegionPostfixDisabled, which asks the
 * subclass's isDisabled. Subclasses supply the region, the flag lookup and the actual value reads,
 * and each fetch receives the caller's default.
 */
package app.remoteconfig;

import app.foreground.DeviceLocale;

public abstract class AbstractConfigResolver {

    public abstract String getRegion();

    public abstract long fetchLong(ConfigKey rawKey, long defaultValue);

    public abstract JsonObjectReader fetchValue(ConfigKey rawKey, JsonObjectReader defaultValue);

    public abstract JsonArrayReader fetchWrapper(ConfigKey rawKey, JsonArrayReader defaultValue);

    public abstract String[] fetchSegments(ConfigKey rawKey, String[] defaultValue);

    public abstract String fetchString(ConfigKey rawKey, String defaultValue);

    public abstract boolean fetchBoolean(ConfigKey rawKey, boolean defaultValue);

    public abstract boolean isDisabled(String key);

    public boolean isRegionPostfixDisabled() {
        return isDisabled("com_LanguageRegionPostfixDisabled");
    }

    public boolean getBooleanForKey(String prefix, String key, boolean defaultValue) {
        return fetchBoolean(buildPrefixedKey(prefix, key), defaultValue);
    }

    public String[] getSegmentsForKey(String key, String[] defaultValue) {
        return fetchSegments(buildSegmentKey(key), defaultValue);
    }

    public String[] getSegmentsForKeyAndPrefix(String prefix, String key, String[] defaultValue) {
        return fetchSegments(buildPrefixedKey(prefix, key), defaultValue);
    }

    public String getStringForKey(String key, String defaultValue) {
        return fetchString(buildSegmentKey(key), defaultValue);
    }

    /**
     * The postfix flag is read on every call, so a change to com_LanguageRegionPostfixDisabled
     * takes effect on the next key built. When the flag is off, the key also records the current
     * device locale's language and the subclass region.
     */
    public final ConfigKey buildKey(String prefix, String[] segments) {
        if (isRegionPostfixDisabled()) {
            return new ConfigKey(prefix, segments);
        } else {
            return new ConfigKeyAliases(prefix, segments, DeviceLocale.getLocale().getLanguage(), getRegion());
        }
    }

    public final ConfigKey buildPrefixedKey(String prefix, String segment) {
        return buildKey(prefix, new String[]{segment});
    }

    /**
     * Uses a null prefix and a single segment, so getStringForKey("X", d) builds a key whose only
     * segment is X.
     */
    public final ConfigKey buildSegmentKey(String segment) {
        return buildKey(null, new String[]{segment});
    }

    public long getLongForKey(String prefix, String key, long defaultValue) {
        return fetchLong(buildPrefixedKey(prefix, key), defaultValue);
    }

    public JsonObjectReader getValueWithSegments(String prefix, String[] segments, JsonObjectReader defaultValue) {
        return fetchValue(buildKey(prefix, segments), defaultValue);
    }

    public JsonObjectReader getValueWithPrefix(String prefix, String key, JsonObjectReader defaultValue) {
        return fetchValue(buildPrefixedKey(prefix, key), defaultValue);
    }

    public JsonObjectReader getValueForKey(String key, JsonObjectReader defaultValue) {
        return fetchValue(buildSegmentKey(key), defaultValue);
    }

    public JsonArrayReader getWrapperForKey(String key, JsonArrayReader wrapper) {
        return fetchWrapper(buildSegmentKey(key), wrapper);
    }
}
