package app.common.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide slots that hand objects too large or not parcelable for an Intent from one
 * screen to the next. A put replaces the slot's earlier value.
 */
public class TempDataStore {
    private static final TempDataStore INSTANCE = new TempDataStore();
    private final Map<String, Object> slots = new HashMap<>();

    public static TempDataStore getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        slots.put(key, value);
    }

    /**
     * The value last put under key, or null.
     */
    public synchronized Object get(String key) {
        return slots.get(key);
    }
}
