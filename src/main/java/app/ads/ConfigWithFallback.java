/*
 * Two-level config reader: each getter reads from primary when it has the key and otherwise from
 * fallback, so a per-placement value overrides a shared one key by key. A key present in primary
 * is never read from fallback, even if primary's value cannot be parsed. Primary must be non-null;
 * getConfigPair builds one only when the placement segment exists.
 */
package app.ads;

import android.util.Pair;

import java.util.List;

import app.remoteconfig.JsonObjectReader;

public class ConfigWithFallback {
    public JsonObjectReader primary, fallback;

    public ConfigWithFallback(JsonObjectReader primary, JsonObjectReader fallback){
        this.primary = primary;
        this.fallback = fallback;
    }

    /**
     * With a null fallback, or a key missing from both readers, the primary getter supplies def.
     */
    public long getLong(String key, long def){
        if(fallback != null && !primary.has(key)){
            return fallback.getLong(key, def);
        }
        return primary.getLong(key, def);
    }

    public String[] getStringArray(String key, String[] def){
        if(fallback != null && !primary.has(key)){
            return fallback.getStringArray(key, def);
        }
        return primary.getStringArray(key, def);
    }

    public String getString(String key, String def){
        if(fallback != null && !primary.has(key)){
            return fallback.getString(key, def);
        }
        return primary.getString(key, def);
    }

    public List<Pair<String, Long>> getPairList(String key, List<Pair<String, Long>> def){
        if(fallback != null && !primary.has(key)){
            return fallback.getLongPairs(key, def);
        }
        return primary.getLongPairs(key, def);
    }

    public int getInt(String key, int def){
        if(fallback != null && !primary.has(key)){
            return fallback.getIntField(key, def);
        }
        return primary.getIntField(key, def);
    }

    public boolean getBoolean(String key, boolean def){
        if(fallback != null && !primary.has(key)){
            return fallback.getBooleanField(key, def);
        }
        return primary.getBooleanField(key, def);
    }
}
