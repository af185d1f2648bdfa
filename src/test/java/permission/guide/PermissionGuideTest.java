package permission.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.WindowManager;

import app.boost.config.PermissionHelper;
import app.core.AppContext;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

import permission.guide.core.PermissionConfig;
import permission.guide.core.PermissionClassRegistry;
import permission.guide.core.PermissionManager;
import permission.guide.core.TipIndicator;
import permission.guide.item.PermissionItem;
import permission.guide.vendor.MiuiPermissionUtil;
import permission.guide.vendor.OtherPermissionUtil;

/** Special-access pages return when granted, the phone maker's guide is chosen from its ROM, the tip opens a guide. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        PermissionClassRegistry.register();
        PermissionManager.provider = null;
        PermissionManager.instance = null;
        PermissionConfig.instance = null;
        PermissionConfig.getInstance().init(new PermissionHelper.PermissionSlideConfig(app), PermissionHelper.tipSlideOrder);
    }

    @Test
    public void overlayPageClosesOnceGranted() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Intent intent = new Intent(app, PermissionRequestAutoCloseActivity.class).putExtra("aola:permission", "float_window");
        ActivityController<PermissionRequestAutoCloseActivity> controller = Robolectric.buildActivity(PermissionRequestAutoCloseActivity.class, intent).setup();
        PermissionRequestAutoCloseActivity activity = controller.get();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(PermissionRequestAutoCloseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        controller.pause().resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vendorGuideFollowsRom() {
        assertTrue(PermissionManager.getProvider() instanceof OtherPermissionUtil);

        PermissionManager.provider = null;
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        assertTrue(PermissionManager.getProvider() instanceof MiuiPermissionUtil);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionItem antiKilled = PermissionManager.getInstance().fetchItems(Collections.singletonList(4)).get(0);
        antiKilled.openSettings(activity);
        assertTrue(antiKilled.isGranted(activity));
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(MiuiAntiKilledGuideDialogActivity.class.getName(), guide.getComponent().getClassName());
        Robolectric.buildActivity(MiuiAntiKilledGuideDialogActivity.class, guide).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void allFilesAccessOnEmuiAndMiuiOpensItsPage() {
        // EMUI first: MIUI is checked before it, so its property would hide the EMUI one.
        for (String[] rom : new String[][]{{"ro.build.version.emui", "EmotionUI_11.0"}, {"ro.miui.ui.version.name", "V12"}}) {
            PermissionManager.provider = null;
            PermissionHelper.allFilesAccessPermissionItem = null;
            ShadowSystemProperties.override(rom[0], rom[1]);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PermissionHelper.getAllFilesAccessPermission().openSettings(activity);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(PermissionRequestAutoCloseActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("manage_all_file", page.getStringExtra("aola:permission"));
        }
    }

    @Test
    public void tipOverlayOpensGuide() {
        TipIndicator.showTip(app, new TipIndicator.TipTarget(4), new CommonGuideDialogActivity.TipActionHandler());
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());

        TipIndicator.tipView.performClick();
        assertNull(TipIndicator.tipView);
        assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonGuideDialogActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(4, guide.getIntExtra("SayWhat", -1));
    }

    @Test
    public void closedMessageGuideReopensFromItsTip() {
        Intent intent = new Intent(app, CommonGuideDialogActivity.class).putExtra("Message", "Allow the overlay");
        Robolectric.buildActivity(CommonGuideDialogActivity.class, intent).setup().pause().stop();

        TipIndicator.tipView.performClick();
        assertEquals("Allow the overlay", shadowOf(app).getNextStartedActivity().getStringExtra("Message"));
    }
}
