/*
 * Holds the latest String[] and latest long[] result in a process-wide instance, each under a
 * single key, storing the arrays themselves rather than copies.
 */
package app.permission.util;

import java.util.HashMap;
import java.util.Map;

public class ResultCache {
    public Map<String, String[]> stringArrays;
    public Map<String, long[]> longArrays;

    public ResultCache() {
        this.stringArrays = new HashMap<>();
        this.longArrays = new HashMap<>();
    }

    public static ResultCache getInstance() {
        // The holder class is initialized on first access, which creates the instance once under
        // class-initialization locking.
        return InstanceHolder.INSTANCE;
    }

    public void clear() {
        this.stringArrays.clear();
        this.longArrays.clear();
    }

    public void putLongs(String key, long[] longArray) {
        // Clearing before put keeps at most one entry: after putLongs("a", x) then putLongs("b",
        // y), getLongs("a") returns null. putStrings behaves the same way.
        this.longArrays.clear();
        this.longArrays.put(key, longArray);
    }

    public void putStrings(String key, String[] stringArray) {
        this.stringArrays.clear();
        this.stringArrays.put(key, stringArray);
    }

    public long[] getLongs(String key) {
        return this.longArrays.get(key);
    }

    public String[] getStrings(String key) {
        return this.stringArrays.get(key);
    }

    public static class InstanceHolder {
        public static final ResultCache INSTANCE = new ResultCache();
    }
}
