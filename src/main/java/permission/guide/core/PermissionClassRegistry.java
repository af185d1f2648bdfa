/*
 * Binds logger tags for the guide and request activities, the two vendor handlers and the runtime
 * permission helper, so log output from those classes carries the registered tag.
 */
package permission.guide.core;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionGuideActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import app.core.ThLogger;
import permission.guide.vendor.MiuiPermissionUtil;
import permission.guide.vendor.VivoPermissionGuideHandler;
import runtime.permission.RuntimePermissionHelper;

public final class PermissionClassRegistry {

    /**
     * Each call pairs one class with an encoded tag string, five pairs in all.
     */
    public static void register() {
        ThLogger.registerTag(VivoPermissionGuideHandler.class, "3106190B0F02040A061C17360818321B0608");
        ThLogger.registerTag(MiuiPermissionUtil.class, "2A061A0D0F02040A061C17360818321B0608");
        ThLogger.registerTag(RuntimePermissionRequestActivity.class, "351A0110360A13370A1D093614050E0001363A1603021C1B253C131F11061B1D");
        ThLogger.registerTag(RuntimePermissionGuideActivity.class, "351A0110360A13370A1D093614050E0001232A0E12022E0C1036111F1316");
        ThLogger.registerTag(RuntimePermissionHelper.class, "351A0110360A13370A1D093614050E00012C3A0B06021D");
    }
}
