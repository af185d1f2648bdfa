package app.permission.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.superstorm.cleanmaster.R;

public class LockTaskChecker {

    /**
     * Checks whether the device is in lock task (screen pinning) mode and, if so,
     * shows a toast asking the user to exit screen pinning.
     *
     * @param context the context used to obtain the {@link android.app.ActivityManager}
     * @return true if lock task mode is active
     */
    public static boolean showIfLockTaskActive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // API 23+ reads getLockTaskModeState, which covers both pinned and locked modes; older
        // releases use isInLockTaskMode.
        boolean isInLockTask = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE) : am.isInLockTaskMode();
        if (isInLockTask) {
            // Gesture navigation gets its own exit instruction. Either way the method returns true
            // and only shows a toast; it does not block anything.
            if (DeviceUtils.isGestureNavigation(context)) {
                Toast.makeText(context, R.string.os_gdpr_tip_screen_pin_gesture, Toast.LENGTH_SHORT).show();
                return true;
            }
            Toast.makeText(context, R.string.os_gdpr_tip_screen_pin, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
