/*
 * A permission entry that hands its grant check and state query to a provider, keyed by its type
 * id. Its settings step runs a callback that is assigned separately, passing the activity.
 */
package permission.guide.item;

import android.app.Activity;
import android.content.Context;

import permission.guide.core.ActivityCallback;
import permission.guide.core.PermissionProvider;

public class PermissionTypeItem extends PermissionItem {

    public PermissionProvider permissionUtil;
    public int typeId;
    public ActivityCallback guideLauncher;

    public PermissionTypeItem(PermissionProvider permissionUtil, int typeId) {
        this.permissionUtil = permissionUtil;
        this.typeId = typeId;
    }

    @Override
    public boolean isGranted(Context context) {
        return permissionUtil.checkPermission(context, typeId);
    }

    @Override
    public void openSettings(Activity activity) {
        // The constructor does not set guideLauncher, so it must be assigned before this is
        // called.
        guideLauncher.onActivityReady(activity);
    }

    @Override
    public int getTypeId() {
        return typeId;
    }

    @Override
    public int getStatus(Context context) {
        return permissionUtil.queryState(context, typeId);
    }
}
