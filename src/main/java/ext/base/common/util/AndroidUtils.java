package ext.base.common.util;

import android.content.Context;
import android.content.UriPermission;

/**
 * Device capability checks.
 */
public class AndroidUtils {

    /**
     * True when the user has granted persistent access to the Android/data folder, through which
     * other apps' cache folders can be deleted.
     */
    public static boolean canCleanAppCacheDirectly(Context context) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if ("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"
                    .equals(permission.getUri().toString()) && permission.isWritePermission()) {
                return true;
            }
        }
        return false;
    }
}
