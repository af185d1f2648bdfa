/*
 * Read access to one named, versioned set of remote config entries: typed getters by key, plus
 * clearing, refreshing and whole-map views.
 */
package app.remoteconfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ConfigStore {

    String getName();

    String getVersion();

    void clear();

    boolean hasKey(String key);

    String getString(String key);

    long getLong(String key);

    boolean getBoolean(String key);

    JSONObject getJson(String key);

    JSONArray getJsonArray(String key);

    Map<String, String> getMap();

    void refresh();

    Map<String, String> getAllEntries();
}
