package runtime.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import app.core.AppContext;

import permission.guide.core.PermissionClassRegistry;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionGuideActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** A runtime permission is asked through the request screen; once denied for good, app settings and the guide open. */
@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private Application app;
    private RuntimePermissionHelper helper;
    private List<String> granted;
    private List<String> denied;

    private class ResultCallback implements RuntimePermissionHelper.PermissionResultCallback {
        @Override
        public void onPermissionResult(List<String> grantedList, List<String> deniedList, boolean forever) {
            granted = grantedList;
            denied = deniedList;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        PermissionClassRegistry.register();
        helper = new RuntimePermissionHelper(app, R.string.app_name);
        helper.registerResultReceiver();
    }

    private RuntimePermissionRequestActivity request() {
        helper.requestPermissions(CAMERA, new ResultCallback());
        Intent started = shadowOf(app).getNextStartedActivity();
        RuntimePermissionRequestActivity activity = Robolectric.buildActivity(RuntimePermissionRequestActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void grantedPermissionReachesCallback() {
        RuntimePermissionRequestActivity activity = request();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(11145, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CAMERA[0], granted.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interruptedRequestCountsAsDenied() {
        RuntimePermissionRequestActivity activity = request();
        activity.onRequestPermissionsResult(11145, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CAMERA[0], denied.get(0));
        assertTrue(granted.isEmpty());
    }

    @Test
    public void deniedForGoodThenOpensSettingsWithGuide() {
        RuntimePermissionRequestActivity activity = request();
        activity.onRequestPermissionsResult(11145, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CAMERA[0], denied.get(0));

        RuntimePermissionRequestActivity second = request();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(second).getNextStartedActivityForResult().intent.getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(RuntimePermissionGuideActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
