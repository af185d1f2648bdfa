/*
 * Reads typed values out of remote-config JSON objects, resolving each requested key before
 * converting its value. Every getter goes through resolveValue: when conditions are enabled, the
 * ConditionProcessor is pointed at the current object and asked for a conditional value. Only if
 * that yields nothing does KeyResolver pick the key, or a language/region alias of it, that is
 * present in the object. Text values then go to ConfigValueParser, and nested objects and arrays
 * are wrapped in readers that call back into this same instance.
 */
package app.remoteconfig;

import android.text.TextUtils;
import android.util.Pair;

import java.util.List;
import java.util.Map;

import app.core.ThLogger;
import app.foreground.DeviceLocale;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigJsonReader {
  /**
   * Lowercased device-locale language, read once at construction, used to build key aliases in
   * resolveValue.
   */
  public String language;

  /**
   * Condition source over one JSONObject; getBoolean reports only whether the key exists and
   * ignores def.
   */
  public class JsonSource implements ConditionProcessor.ConfigSource {

    public final JSONObject object;

    public JsonSource(JSONObject object) {
      this.object = object;
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
      return this.object.has(key);
    }

    @Override
    public JSONArray getJsonArray(String key) {
      return this.object.optJSONArray(key);
    }
  }

  /**
   * A candidate key matches when the object has it, whatever its value.
   */
  public class HasKeyCallback implements KeyResolver.BooleanLookup {

    public final JSONObject object;

    public HasKeyCallback(JSONObject object) {
      this.object = object;
    }

    @Override
    public boolean checkValue(String key, boolean def) {
      return this.object.has(key);
    }
  }

  public ConditionProcessor cache;
  public ConfigValueParser valueParser;
  public AppInfo source;

  public ConfigJsonReader(ConfigValueParser mValueParser, AppInfo src) {
    language = DeviceLocale.getLocale().getLanguage().toLowerCase();
    ThLogger.forTag("ThJSONObjectReader");
    source = src;
    valueParser = mValueParser;
    cache = new ConditionProcessor(source);
  }

  public void setOverrides(Map<String, String> overridenFields) {
    cache.setReplacements(overridenFields);
  }

  public boolean hasKey(JSONObject object, String key) {
    return object.has(key);
  }

  /**
   * Time fields take the string path, so choices and unit suffixes apply; for example "5m" gives
   * 300000.
   */
  public long getTime(JSONObject object, String key, long dv) {
    final String v = getString(object, key, null);
    return valueParser.getTime(v, dv);
  }

  public String[] getStringArray(JSONObject object, String key, String[] dv) {
    JSONArray rawData = getJsonArray(object, key);
    return rawData != null ? valueParser.getStringArray(rawData, dv) : dv;
  }

  public String getFirstString(JSONObject object, String[] keys, String dv) {
    final String raw = JsonValueConverter.asString(resolveValue(object, keys));
    return raw == null ? dv : raw;
  }

  public String getString(JSONObject object, String key, String dv) {
    final String raw = JsonValueConverter.asString(getRawValue(object, key));
    return raw == null ? dv : raw;
  }

  public JSONObject getJsonObject(JSONObject object, String key) {
    Object v = getRawValue(object, key);
    return v instanceof JSONObject ? (JSONObject) v : null;
  }

  public JSONArray getJsonArray(JSONObject object, String key) {
    Object v = getRawValue(object, key);
    return v instanceof JSONArray ? (JSONArray) v : null;
  }

  public ConfigValueParser getValueParser() {
    return valueParser;
  }

  public long getLong(JSONObject object, String key, long dv) {
    final Long raw = JsonValueConverter.asLong(getRawValue(object, key));
    return raw == null ? dv : raw;
  }

  public List<Pair<String, Long>> getLongPairs(JSONObject object, String key, List<Pair<String, Long>> dv) {
    JsonObjectReader reader = getObjectField(object, key);
    return valueParser.getLongPairs(reader, dv);
  }

  public JsonObjectReader getObjectField(JSONObject object, String key) {
    JSONObject o = getJsonObject(object, key);
    return o == null ? null : new JsonObjectReader(o, this);
  }

  public JsonArrayReader getArrayField(JSONObject object, String key) {
    JSONArray a = getJsonArray(object, key);
    return a == null ? null : new JsonArrayReader(a, this);
  }

  public int getInt(JSONObject object, String key, int dv) {
    final Integer raw = JsonValueConverter.asInteger(getRawValue(object, key));
    return raw == null ? dv : raw;
  }

  /**
   * The first key found among the candidates must read YES or NO in any case; anything else
   * returns dv.
   */
  public boolean getBooleanAny(JSONObject object, String[] keys, boolean dv) {
    final String raw = getFirstString(object, keys, null);
    return valueParser.getBoolean(raw, dv);
  }

  public boolean getBooleanField(JSONObject object, String key, boolean dv) {
    final String raw = getString(object, key, null);
    return valueParser.getBoolean(raw, dv);
  }

  /**
   * Converts the raw JSON value directly, skipping the YES/NO text parsing that getBooleanField
   * uses.
   */
  public boolean getBooleanFlag(JSONObject object, String key, boolean dv) {
    final Boolean raw = JsonValueConverter.asBoolean(getRawValue(object, key));
    return raw == null ? dv : raw;
  }

  /**
   * A conditional value wins; otherwise the value under the first matching key or alias is
   * returned as stored. A null object or no match gives null.
   */
  public Object resolveValue(JSONObject object, String[] keys) {
    if(object == null) {
      return null;
    }

    Object value = null;

    if (cache.isConditionEnabled()) {
      // The processor holds one source at a time, so it must be re-pointed at this object before
      // each lookup.
      cache.setSource(new JsonSource(object));
      String conditionKey = cache.findConditionKey(new ConfigKey(null, keys, null));
      if (!TextUtils.isEmpty(conditionKey)) {
        value = cache.getValue(conditionKey);
      }
    }

    if (value != null) {
      return value;
    }

    ConfigKey k;
    // Aliases apply unless postfixes are globally disabled; a per-object
    // LanguageRegionPostfixEnabled flag turns them back on.
    if (!RemoteConfigInitializer.getInstance().isRegionPostfixDisabled() || object.optBoolean("LanguageRegionPostfixEnabled")) {
      k = new ConfigKeyAliases(null, keys, language, source.region);
    } else {
      k = new ConfigKey(null, keys);
    }
    String selectedKey = KeyResolver.findMatchingKey(k, new HasKeyCallback(object), false, false);
    if (!TextUtils.isEmpty(selectedKey)) {
      value = object.opt(selectedKey);
    }
    return value;
  }

  public Object getRawValue(JSONObject object, String key) {
    return resolveValue(object, new String[] { key });
  }

}
