/*
 * Checks runtime permissions and runs permission requests through
 * RuntimePermissionRequestActivity, receiving the outcome as a local broadcast.
 * startPermissionRequest launches the activity and stores the callback. sendResultBroadcast posts
 * the granted and denied lists and the forever flag on an action built from the package name.
 * PermissionResultReceiver hands these to the stored callback. Results reach the callback only
 * after registerResultReceiver. unregisterResultReceiver detaches the receiver and drops the
 * callback.
 */
package runtime.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.ThLogger;
import app.permission.group.PermissionGroup;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuntimePermissionHelper {
    public static final ThLogger LOG = ThLogger.forClass(RuntimePermissionHelper.class);

    public Context context;
    public int requestCode;

    // result callback
    public boolean receiverRegistered = false;
    public final BroadcastReceiver resultReceiver = new PermissionResultReceiver();
    public PermissionResultCallback callback;

    /**
     * Passed to the request activity as it is; it is 0 unless assigned from outside.
     */
    public int requestType;

    public interface PermissionResultCallback {
        void onPermissionResult(List<String> grantedPermissionList, List<String> deniedPermissionList,
                                boolean forever);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 (M) permissions are granted at install, so no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LOG.warn("hasPermissions: API version < M, returning true by default");
            return true;
        }
        // Stops at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getResultActionName(Context context) {
        // For example, package "com.example" gives "com.example.RUNTIME_PERMISSION_RESULT".
        return context.getPackageName() + ".RUNTIME_PERMISSION_RESULT";
    }

    public RuntimePermissionHelper(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    public static void sendResultBroadcast(Context context, List<String> grantedList, List<String> deniedList, boolean forever) {
        Intent intent = new Intent(getResultActionName(context));
        intent.setPackage(context.getPackageName());
        // The casts require ArrayList arguments; any other List type throws ClassCastException
        // here.
        intent.putStringArrayListExtra("granted_runtime_permission", (ArrayList<String>) grantedList);
        intent.putStringArrayListExtra("denied_runtime_permission", (ArrayList<String>) deniedList);
        intent.putExtra("permission_request_result", forever);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static PermissionGroup findPermissionGroup(String permission) {
        // The first available group listing the permission wins. When no group matches, this
        // throws instead of returning null.
        for (PermissionGroup group : PermissionGroup.getAvailableGroups()) {
            if (Arrays.asList(group.getPermissions()).contains(permission)) {
                return group;
            }
        }
        throw new IllegalArgumentException("No permission group found for this permission: "
                + permission);
    }

    public void unregisterResultReceiver() {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
            callback = null;
            receiverRegistered = false;
        }
    }

    public void startPermissionRequest(String[] permissions, PermissionResultCallback callback,
                                       boolean directRequest, boolean autoFinishActivity) {
        // The callback is stored after the activity is started. It receives results only once
        // registerResultReceiver has been called.
        RuntimePermissionRequestActivity.start(context, permissions, requestCode, requestType, directRequest,
                autoFinishActivity);
        this.callback = callback;
    }

    /**
     * Request multiple permissions at once.
     *
     * @param permissions permissions to request.
     * @param callback    callback.
     */
    public void requestPermissions(String[] permissions, PermissionResultCallback callback) {
        // Requests directly and leaves the activity running (autoFinishActivity false).
        startPermissionRequest(permissions, callback, true, false);
    }

    /**
     * Register a broadcast receiver for permission request result.
     */
    public void registerResultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The filter is built on every call, but registration is skipped when the receiver is
        // already registered.
        intentFilter.addAction(getResultActionName(context));
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    public boolean checkPermissions(String[] permissions) {
        return hasPermissions(context, permissions);
    }

    public class PermissionResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.trace("mPermissionsResultBroadcastReceiver onReceive");
            // Results that arrive with no callback, for example after unregistering, are dropped.
            // Missing extras give null lists and a false forever flag.
            if (callback != null && intent != null) {
                boolean forever = intent.getBooleanExtra("permission_request_result", false);
                callback.onPermissionResult(intent.getStringArrayListExtra("granted_runtime_permission"),
                        intent.getStringArrayListExtra("denied_runtime_permission"), forever);
            }
        }
    }
}
