/*
 * Lazily created singleton that validates the app's permission callback and type list. It hands
 * the callback to the shared PermissionManager and then builds guide items for the requested types
 * through that manager.
 */
package permission.guide.core;

import java.util.ArrayList;
import java.util.List;

public class PermissionConfig {
    public PermissionManager manager;
    public static volatile PermissionConfig instance;

    /**
     * Double-checked locking on the volatile field makes concurrent first calls share one
     * instance.
     */
    public static PermissionConfig getInstance() {
        if (instance == null) {
            synchronized (PermissionConfig.class) {
                if (instance == null) {
                    instance = new PermissionConfig();
                }
            }
        }
        return instance;
    }

    public PermissionConfig() {
        this.manager = PermissionManager.getInstance();
    }

    public final void applyTypes(int[] allPermissionTypes) {
        manager.fetchItems(toIntegerList(allPermissionTypes));
    }

    /**
     * Both arguments are checked before any state changes, so a null argument leaves the manager
     * untouched.
     */
    public void init(PermissionInfo permissionConfigCallback, int[] allPermissionTypes) {
        if (permissionConfigCallback == null) {
            throw new IllegalStateException("PermissionConfigCallback can not be null");
        }
        if (allPermissionTypes == null) {
            throw new IllegalStateException("allPermissionTypes can not be null");
        }
        this.manager.init(permissionConfigCallback);
        applyTypes(allPermissionTypes);
    }

    /**
     * Boxes each element in order, e.g. {3, 7} becomes [3, 7].
     */
    public final List<Integer> toIntegerList(int[] arr) {
        List<Integer> list = new ArrayList<>();
        for (int e: arr) {
            list.add(e);
        }
        return list;
    }
}
