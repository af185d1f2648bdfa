/*
 * Adds key-presence checks and placeholder maps on top of a subclass's string and JSON getters.
 * hasKey compares a raw string with getName(), and both placeholder maps are flat JSON objects
 * read through readStringMap.
 */
package app.remoteconfig;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRemoteConfigStore implements ConfigStore {
    @Override
    public boolean hasKey(String key) {
        // RemoteConfigController.initialize gives the parser this same getName() value as its
        // empty value, so the store and the parser agree on what marks an unset key.
        return !TextUtils.equals(getString(key), getName());
    }

    @Override
    public Map<String, String> getMap() {
        return readStringMap("com_ConditionPlaceholders");
    }

    @Override
    public Map<String, String> getAllEntries() {
        return readStringMap("com_Placeholders");
    }

    /**
     * Copies each top-level field as a string via optString. Returns null when getJson gives null
     * and also when the object has no fields, so callers never receive an empty map.
     */
    public final Map<String, String> readStringMap(String key) {
        JSONObject json = getJson(key);
        if (json == null) {
            return null;
        }
        HashMap stringMap = new HashMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            stringMap.put(next, json.optString(next));
        }
        if (stringMap.size() > 0) {
            return stringMap;
        }
        return null;
    }
}
