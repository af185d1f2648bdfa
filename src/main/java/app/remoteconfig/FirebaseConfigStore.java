/*
 * Implements the config store by delegating each read to FrcHelper's static state. Until FrcHelper
 * is ready, strings and JSON come back null, numbers 0 and booleans false.
 */
package app.remoteconfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseConfigStore extends BaseRemoteConfigStore {
    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getString(String key) {
        return FrcHelper.getStringValue(key);
    }

    @Override
    public long getLong(String key) {
        return FrcHelper.getLongValue(key);
    }

    @Override
    public JSONArray getJsonArray(String key) {
        return FrcHelper.getJsonArray(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return FrcHelper.getBooleanValue(key);
    }

    @Override
    public JSONObject getJson(String key) {
        return FrcHelper.getJsonObject(key);
    }

    @Override
    public void refresh() {
        // Drops the cached test-key list so it is rebuilt on the next read.
        // RemoteConfigController.reset reaches this through refresh().
        FrcHelper.clearTestKeys();
    }

    @Override
    public void clear() {
        // Starts a new fetch only when FrcHelper is ready.
        // RemoteConfigController.refreshFromServer calls this.
        FrcHelper.refreshIfReady();
    }

    @Override
    public String getVersion() {
        return String.valueOf(FrcHelper.getVersionId());
    }
}
