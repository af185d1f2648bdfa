/*
 * Shows the locking screen as a separate activity. show starts AppLockingActivity with the package
 * name and disguise flag as intent extras. dismiss and requestFingerprint only post empty marker
 * events on the default EventBus. isShowing reads a static flag on the activity, and
 * LockingScreenManager uses this screen when its permission check fails.
 */
package app.lock.screen;

import android.content.Context;
import android.content.Intent;

import com.lorririx.boost.applock.business.lockingscreen.AppLockingActivity;

import org.greenrobot.eventbus.EventBus;

import app.core.ThLogger;

/**
 * A simple implement which use activity to show locking view.
 *
 */
public class ActivityLockingScreen implements LockingScreen {
    public static final ThLogger logger = ThLogger.forClass(ActivityLockingScreen.class);

    public Context mContext;
    /**
     * if disguise lock mode is enabled
     */
    public boolean disguiseLockModeEnabled = false;

    public ActivityLockingScreen(Context context) {
        // Keeps the application context, so the singleton manager holding this screen does not
        // retain an activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void setDisguiseLockModeEnabled(boolean enabled) {
        disguiseLockModeEnabled = enabled;
    }

    @Override
    public void dismiss() {
        logger.trace("==> dismissLockingScreen");
        EventBus.getDefault().post(new DismissEvent());
    }

    @Override
    public boolean isShowing() {
        return AppLockingActivity.lockingScreenShowing;
    }

    @Override
    public void show(String packageName) {
        logger.trace("==> showLockingScreen, packageName: " + packageName);
        Intent intent = new Intent(mContext, AppLockingActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("package_name", packageName);
        // Read at launch, so setDisguiseLockModeEnabled must run before show, as
        // showLockingScreenNow does.
        intent.putExtra("disguise_lock_mode_enabled", disguiseLockModeEnabled);
        mContext.startActivity(intent);
    }

    @Override
    public void requestFingerprint() {
        EventBus.getDefault().post(new FingerprintEvent());
    }

    public static class DismissEvent {
    }

    public static class FingerprintEvent {
    }
}
