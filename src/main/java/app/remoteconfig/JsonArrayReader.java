/*
 * Wraps a JSONArray so elements are read through the shared ConfigJsonReader. String elements get
 * placeholder and choice resolution, and object elements become JsonObjectReaders bound to that
 * same reader.
 */
package app.remoteconfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayReader {

  public JSONArray array;
  public ConfigJsonReader reader;

  public JsonArrayReader(JSONArray a, ConfigJsonReader ctx) {
    array = a;
    reader = ctx;
  }

  public int size() {
    return array.length();
  }

  public String getString(int i) {
    String v = array.optString(i);
    return reader.getValueParser().getString(v, "");
  }

  public JSONArray getArray() {
    return array;
  }

  public JsonObjectReader getObject(int i) {
    final JSONObject o = array.optJSONObject(i);
    return o == null ? null : new JsonObjectReader(o, reader);
  }

  @Override
  public String toString() {
    return array.toString();
  }
}
