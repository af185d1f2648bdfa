/*
 * Binds one JSONObject to a ConfigJsonReader so callers can read fields by name alone. Each getter
 * passes the object to the matching reader method, so key resolution, conditions and value parsing
 * all happen there.
 */
package app.remoteconfig;

import android.util.Pair;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class JsonObjectReader {

  public JSONObject object;
  public ConfigJsonReader reader;

  public JsonObjectReader(JSONObject o, ConfigJsonReader ctx) {
    object = o;
    reader = ctx;
  }

  public Iterator<String> keys() {
    return object.keys();
  }

  public boolean has(String key) {
    return reader.hasKey(object, key);
  }

  /**
   * The field is parsed as a duration string through getTime, so "10s" gives 10000; getLongValue
   * reads a plain number instead.
   */
  public long getLong(String field, long dv) {
    return reader.getTime(object, field, dv);
  }

  public String[] getStringArray(String field, String[] dv) {
    return reader.getStringArray(object, field, dv);
  }

  public String getString(String field, String dv) {
    return reader.getString(object, field, dv);
  }

  public JSONObject getJsonObject() {
    return object;
  }

  public long getLongValue(String key, long dv) {
    return reader.getLong(object, key, dv);
  }

  public List<Pair<String, Long>> getLongPairs(String rootField, List<Pair<String, Long>> dv) {
    return reader.getLongPairs(object, rootField, dv);
  }

  public JsonObjectReader getObjectField(String key) {
    return reader.getObjectField(object, key);
  }

  public JsonArrayReader getArrayField(String key) {
    return reader.getArrayField(object, key);
  }

  public int getIntField(String key, int defaultValue) {
    return reader.getInt(object, key, defaultValue);
  }

  /**
   * Candidate keys are tried in order, and the first present one supplies the YES/NO text.
   */
  public boolean getBooleanAny(String[] keys, boolean defaultValue) {
    return reader.getBooleanAny(object, keys, defaultValue);
  }

  public boolean getBooleanField(String key, boolean defaultValue) {
    return reader.getBooleanField(object, key, defaultValue);
  }

  public boolean getBooleanFlag(String key, boolean defaultValue) {
    return reader.getBooleanFlag(object, key, defaultValue);
  }

  @Override
  public String toString() {
    return object.toString();
  }
}
