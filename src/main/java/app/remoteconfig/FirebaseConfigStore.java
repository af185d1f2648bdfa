package app.remoteconfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ConfigStore over FrcHelper's static state. getName's result is what hasKey treats as absent.
 */
public class FirebaseConfigStore extends BaseRemoteConfigStore {
    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getString(String str) {
        return FrcHelper.getStringValue(str);
    }

    @Override
    public long getLong(String str) {
        return FrcHelper.getLongValue(str);
    }

    @Override
    public JSONArray getJsonArray(String str) {
        return FrcHelper.getJsonArray(str);
    }

    @Override
    public boolean getBoolean(String str) {
        return FrcHelper.getBooleanValue(str);
    }

    @Override
    public JSONObject getJson(String str) {
        return FrcHelper.getJsonObject(str);
    }

    /**
     * Only drops the cached test-key list. clear() is what starts a new fetch.
     */
    @Override
    public void refresh() {
        FrcHelper.clearTestKeys();
    }

    @Override
    public void clear() {
        FrcHelper.refreshIfReady();
    }

    @Override
    public String getVersion() {
        return String.valueOf(FrcHelper.getVersionId());
    }
}
