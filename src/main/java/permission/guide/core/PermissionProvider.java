/*
 * Base for device-specific permission guides: it filters requested type ids down to those the
 * device supports, wraps each in a PermissionTypeItem, and grants a type once its guide activity
 * reports ready. Subclasses supply the state query, the system request and the supported set,
 * while the checked flag is shared through PermissionStateStore.
 */
package permission.guide.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import permission.guide.config.GuideConfig;
import permission.guide.item.PermissionItem;
import permission.guide.item.PermissionTypeItem;

public abstract class PermissionProvider {
    /**
     * Inner class so it can reach the enclosing provider; createItem stores one per item as that
     * item's guide launcher.
     */
    public class ActivityListener implements ActivityCallback {

        public final PermissionTypeItem item;

        public ActivityListener(PermissionTypeItem item) {
            this.item = item;
        }

        @Override
        public void onActivityReady(Activity activity) {
            PermissionProvider.this.grantPermission(activity, item);
        }
    }

    /**
     * The checked flag is stored before the request and the GuideConfig event is posted last, so
     * subscribers refreshing the state text read the new flag.
     */
    public final void grantPermission(Activity activity, PermissionItem item) {
        int type = item.getTypeId();

        // store data
        PermissionStateStore.setChecked(activity, type, true);

        // require permission
        requestPermission(activity, item);

        // post object to fresh state text
        EventBus.getDefault().post(new GuideConfig(type));
    }

    public PermissionItem createItem(int type) {
        PermissionTypeItem item = new PermissionTypeItem(this, type);
        item.guideLauncher = new ActivityListener(item);
        return item;
    }

    /**
     * Check permission state
     */
    public abstract int queryState(Context context, int checkType);

    /**
     * Whether the type has been marked as checked
     */
    public boolean checkPermission(Context context, int type) {
        return PermissionStateStore.isChecked(context, type);
    }

    /**
     * Require system permission
     */
    public abstract void requestPermission(Activity activity, PermissionItem item);

    /**
     * Permission types supported on this device
     */
    public abstract Set<Integer> getSupportedTypes();

    /**
     * Keep only the supported types
     */
    public final List<Integer> filterSupported(List<Integer> types) {
        // A null or empty list yields an empty result; order and duplicates are kept, e.g. [1, 2,
        // 2, 5] with supported {2, 5} gives [2, 2, 5].
        List<Integer> filtered = new ArrayList<>();
        Set<Integer> supportedTypeSet = getSupportedTypes();
        if (types != null && types.size() > 0) {
            for (Integer type : types) {
                int value = type;
                if (supportedTypeSet.contains(value)) {
                    filtered.add(value);
                }
            }
        }
        return filtered;
    }

    /**
     * notifySecondary runs only if the runnable returns normally; an exception from the runnable
     * skips it.
     */
    public void runWithState(PermissionItem item, int type, Runnable runnable) {
        item.notifyPrimary(type);
        runnable.run();
        item.notifySecondary(type);
    }

    public List<PermissionItem> buildItems(List<Integer> types) {
        List<Integer> filtered = filterSupported(types);
        List<PermissionItem> perms = new ArrayList<>();
        for (Integer type : filtered) {
            perms.add(createItem(type));
        }
        return perms;
    }

    /**
     * TYPE_APPLICATION_OVERLAY from API 26, TYPE_SYSTEM_ERROR on earlier releases.
     */
    public int getOverlayWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }
}
