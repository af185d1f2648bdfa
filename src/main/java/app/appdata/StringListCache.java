/*
 * Static map from a string key to a list of strings, shared process-wide with no synchronization.
 */
package app.appdata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache for simple string list data.
 */
public class StringListCache {
    public static final Map<String, List<String>> cache = new HashMap<>();

    /**
     * Returns the live map itself, so callers fill the cache through it and getByKey sees those
     * changes.
     */
    public static Map<String, List<String>> getCache() {
        return cache;
    }

   /**
    * Returns null when the key is absent.
    */
   public static List<String> getByKey(String key) {
        return cache.get(key);
    }
}
