package app.common.core.lifecycle;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the set of live ThinkActivity screens, from their onCreate to their onDestroy.
 */
public class LifecycleManager {
    private static final LifecycleManager INSTANCE = new LifecycleManager();
    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        activities.add(activity);
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }
}
