/*
 * Builds the named providers used to report feature data. At present there is one, which lists the
 * notification, usage-access and permission states as text pairs.
 */
package app.permission;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.report.FeatureDataProvider;

import app.boost.config.PermissionHelper;

public class PermissionCheckers {

    /**
     * Builds a new map on every call, keyed by the provider name "PermissionAccess".
     */
    public static Map<String, FeatureDataProvider> createCheckers() {
        Map<String, FeatureDataProvider> checkers = new HashMap<>();
        checkers.put("PermissionAccess", new PermissionAccessChecker());
        return checkers;
    }

    public static final class PermissionAccessChecker implements FeatureDataProvider {
        @Override
        public List<FeatureData> collectData(Context context) {
            List<FeatureData> data = new ArrayList<>();
            boolean noticifationEnabled = PermissionHelper.isNotificationGranted(context);
            data.add(new FeatureData("Notification", noticifationEnabled ? "Granted" : "Not Granted"));
            // Usage access is only checked when isLollipopMr1OrLater is true. Otherwise it is
            // reported as "Not Support".
            String usageResult = PermissionHelper.isLollipopMr1OrLater()
                    ? (PermissionHelper.isUsageGranted(context) ? "Granted" : "Not Granted")
                    : "Not Support";
            data.add(new FeatureData("Usage", usageResult));
            int result = PermissionHelper.getStoragePermission().getStatus(context);
            // The status from getStoragePermission is recorded under the name FloatingWindow. A
            // status of 1 maps to Granted, 0 to Not Granted, and any other value such as -1 to
            // Unknown.
            String geocodeResult = result == 1 ? "Granted"
                    : (result == 0 ? "Not Granted"
                    : "Unknown");
            data.add(new FeatureData("FloatingWindow", geocodeResult));
            return data;
        }
    }
}
