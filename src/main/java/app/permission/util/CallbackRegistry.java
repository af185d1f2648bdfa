/*
 * Keeps a process-wide list of Callback objects with no duplicates. register creates the list on
 * first use, and unregister sets it back to null once the last entry is removed, so null means
 * nothing is registered.
 */
package app.permission.util;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistry {
    public static List<Callback> callbacks;

    public static void unregister(Callback callback) {
        List<Callback> list = callbacks;
        if (list == null) {
            return;
        }
        list.remove(callback);
        if (callbacks.size() != 0) {
            return;
        }
        callbacks = null;
    }

    public static void register(Callback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public interface Callback {

    }
}
