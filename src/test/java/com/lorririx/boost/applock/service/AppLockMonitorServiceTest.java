package com.lorririx.boost.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Collections;

import com.lorririx.boost.applock.config.ConfigChangeController;
import com.lorririx.boost.applock.engine.AppLockPhoneCallReceiver;

import app.core.AppContext;
import app.lock.apps.LockManager;
import app.lock.db.LockDatabaseHelper;
import app.lock.engine.AppLockEngine;
import app.lock.engine.AppWhitelist;
import app.lock.event.PackageEvent;
import app.lock.monitor.AppMonitor;
import app.lock.monitor.TaskInfo;
import app.lock.screen.FloatLockingScreen;
import app.lock.screen.LockingScreenManager;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockSettingsManager;

/** The monitor shows the lock when a locked app comes to the foreground, and again after screen off, or after leaving it when delay lock is off. */
@RunWith(RobolectricTestRunner.class)
public class AppLockMonitorServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Reports the app in the foreground a while after the last switch; returns the lock screen's package, or null. */
    private String comesToForeground(AppLockEngine engine, String packageName) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        engine.onTaskChanged(new TaskInfo(packageName, packageName));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getStringExtra("package_name");
    }

    private ServiceController<AppLockMonitorService> startMonitorWithWhatsAppLocked() {
        AppContext.init(app);
        LockManager.instance = null;
        LockDatabaseHelper.instance = null;
        LockSettingsManager.instance = null;
        AppLockEngine.instance = null;
        AppMonitor.instance = null;
        AppWhitelist.instance = null;
        LockingScreenManager.instance = null;
        LockManager.getInstance(app).addLockedApps(Collections.singletonList("com.whatsapp"));
        ServiceController<AppLockMonitorService> controller = Robolectric.buildService(AppLockMonitorService.class,
                new Intent("start_monitor")).create().startCommand(0, 1);
        controller.get().new RefreshPatternTask().run();
        return controller;
    }

    private void callState(int state) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noLockWhileACallRingsAndTheLockIsBackWhenItEnds() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppLockPhoneCallReceiver.lastCallState = TelephonyManager.CALL_STATE_IDLE;
        AppLockEngine engine = startMonitorWithWhatsAppLocked().get().lockController;

        callState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(comesToForeground(engine, "com.whatsapp"));

        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("com.whatsapp", comesToForeground(engine, "com.whatsapp"));
    }

    @Test
    public void lockedAppIsLockedInFrontAndRelockedAfterScreenOffOrAfterLeavingWithoutDelayLock() {
        ServiceController<AppLockMonitorService> controller = startMonitorWithWhatsAppLocked();
        AppLockMonitorService service = controller.get();
        AppLockEngine engine = service.lockController;

        assertEquals("com.whatsapp", comesToForeground(engine, "com.whatsapp"));
        // The locking screen reports the unlock; the app stays open while it is in front.
        EventBus.getDefault().post(new PackageEvent("com.whatsapp"));
        assertNull(comesToForeground(engine, "com.whatsapp"));

        service.screenReceiver.onReceive(service, new Intent(Intent.ACTION_SCREEN_OFF));
        service.screenReceiver.onReceive(service, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("com.whatsapp", comesToForeground(engine, "com.whatsapp"));

        // Delay lock (on by default): leaving and coming back keeps the app unlocked until the screen goes off.
        EventBus.getDefault().post(new PackageEvent("com.whatsapp"));
        assertNull(comesToForeground(engine, "com.android.chrome"));
        assertNull(comesToForeground(engine, "com.whatsapp"));

        // With delay lock turned off in the settings, leaving the app relocks it.
        AppLockSettings.setDelayLockEnabled(app, false);
        controller.withIntent(new Intent("config_changed")
                .putExtra("config_changed_data", new ConfigChangeController.ConfigChangedData(8))).startCommand(0, 2);
        EventBus.getDefault().post(new PackageEvent("com.whatsapp"));
        assertNull(comesToForeground(engine, "com.android.chrome"));
        assertEquals("com.whatsapp", comesToForeground(engine, "com.whatsapp"));

        controller.withIntent(new Intent("stop_monitor")).startCommand(0, 2).destroy();
    }

    @Test
    public void anotherLockedAppOpenedRightAfterAnUnlockIsLockedByTheOverlay() {
        AppContext.init(app);
        LockingScreenManager.instance = null;
        FloatLockingScreen screen = new FloatLockingScreen(app);
        screen.show("com.whatsapp");
        // The unlock only posts the overlay's removal; the next locked app comes up before it runs.
        screen.dismiss();
        screen.show("com.facebook.katana");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isShowing());
    }
}
