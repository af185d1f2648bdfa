/*
 * Process-wide in-memory cache of CacheKey entries by package name, plus a calculation state, with
 * each change announced on the default EventBus. Storing an entry posts a CacheUpdateEvent naming
 * the package, and each state change posts a StatusChangedEvent. reset sets the state back to
 * NotReady and empties the map. Map access locks the instance, but the state field is read and
 * written without a lock.
 */
package app.appinfo.db;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.appinfo.model.CacheKey;
import app.core.ThLogger;

public class SizeCache {

    private static final ThLogger LOG = ThLogger.forClass(SizeCache.class);
    public static volatile SizeCache instance;
    public CalcState state = CalcState.NotReady;

    // mapping between apk package name and the package meta structures
    public Map<String, CacheKey> entries = new HashMap<>();

    public static SizeCache getInstance() {
        if (instance == null) {
            synchronized (SizeCache.class) {
                if (instance == null) {
                    instance = new SizeCache();
                }
            }
        }
        return instance;
    }

    public void setState(CalcState state) {
        this.state = state;
        EventBus.getDefault().post(new StatusChangedEvent());
    }

    public synchronized void reset() {
        // The event is posted before the map is cleared, so a subscriber that runs during the post
        // still sees the old entries.
        setState(CalcState.NotReady);
        entries.clear();
    }

    public CalcState getState() {
        return state;
    }

    public synchronized CacheKey getEntry(String packageName) {
        return entries.get(packageName);
    }

    public synchronized void putEntry(String packageName, CacheKey key) {
        entries.put(packageName, key);
        EventBus.getDefault().post(new CacheUpdateEvent(packageName));
    }

    public enum CalcState {
        NotReady,
        InCalculating,    // cache computing is in progressing
        Updated,
    }

    public static class CacheUpdateEvent {
        public String packageName;

        public CacheUpdateEvent(String packageName) {
            this.packageName = packageName;
        }
    }

    public static class StatusChangedEvent {
    }
}
