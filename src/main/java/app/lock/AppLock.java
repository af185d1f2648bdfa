/*
 * Gives the app-lock feature one shared entry point: a lazily created singleton that holds the
 * application context and the shared LockManager. launchAppLock sends an activity to first-time
 * setup, to a lock confirmation screen, or straight to the main screen, depending on stored
 * settings. startMonitor and getRecommendedApps pass through to LockManager.
 */
package app.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorririx.boost.applock.ui.activity.AppLockMainActivity;
import com.lorririx.boost.applock.ui.activity.InitAppLockActivity;

import app.lock.apps.LockManager;
import app.lock.settings.AppLockSettings;
import app.core.ThLogger;

/**
 * App Locker Controller Module
 */
public class AppLock {
    private static final ThLogger log = ThLogger.forClass(AppLock.class);

    public Context appContext;
    public LockManager lockManager;

    /**
     * Double-checked locking: volatile makes the fully built instance visible to threads that read
     * it outside the synchronized block.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile AppLock instance;

    public static AppLock getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLock.class) {
                if (instance == null) {
                    instance = new AppLock(context);
                }
            }
        }

        return instance;
    }

    public AppLock(Context context) {
        // Keeping the application context rather than the passed one keeps this static singleton
        // from holding an Activity.
        appContext = context.getApplicationContext();
        lockManager = LockManager.getInstance(context);
    }

    /**
     * Start AppLock by entry point
     */
    public void launchAppLock(Activity activity) {
        // When setup is not done, the init screen opens and the method stops, so no lock-type
        // lookup happens before settings exist.
        if (!AppLockSettings.isInited(activity)) {
            Intent intent = new Intent(activity, InitAppLockActivity.class);
            activity.startActivity(intent);
            return;
        }

        // needCheckPwd becomes true only when the chosen lock type has a stored hash. For example,
        // type 1 with an empty pattern hash, or any type other than 1 or 2, falls through to the
        // main screen with no confirmation.
        boolean needCheckPwd = false;
        // lock type 1 is pattern, 2 is PIN
        int lockType = AppLockSettings.getLockType(activity);
        if (lockType == 1) {
            String patternCodeHash = AppLockSettings.getPatternCodeHash(activity);
            if (!TextUtils.isEmpty(patternCodeHash)) {
                needCheckPwd = true;
            }

        } else if (lockType == 2) {
            String pinCodeHash = AppLockSettings.getPinCodeHash(activity);
            if (!TextUtils.isEmpty(pinCodeHash)) {
                needCheckPwd = true;
            }
        }

        if (needCheckPwd) {
            // Passes purpose 1 and no caller; the default variant also sets stop_fingerprint to
            // true and keeps the screen in recents.
            LockManager.startConfirmLockDefault(activity, 1, null, false);
        } else {
            Intent intent = new Intent(activity, AppLockMainActivity.class);
            activity.startActivity(intent);
        }
    }

    public void startMonitor() {
        // Monitoring starts only when the lock is enabled; nothing is stopped here when it is
        // disabled.
        if (AppLockSettings.isLockEnabled(appContext)) {
            lockManager.startMonitor();
        }
    }

    public String[] getRecommendedApps() {
        return lockManager.getRecommendedLockApps();
    }

}
