/*
 * Sends the user to the system screen for granting notification listener access, started for
 * result so the calling activity gets requestCode back when the user returns. The standard
 * settings action is tried first. If no activity handles it, an explicit component in the system
 * settings app is launched with a fragment extra. Success returns true; a failed fallback is
 * logged and returns false.
 */
package app.notify.access;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.lorririx.boost.ads.AppOpenAdManager;

import app.core.ThLogger;

public class NotificationAccessHelper {

    public static final ThLogger log = ThLogger.forClass(NotificationAccessHelper.class);

    public static boolean openAccessSettings(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), requestCode);
            // Reached only when the launch did not throw, so a failed attempt leaves the ad
            // manager untouched.
            AppOpenAdManager.getInstance().skipNextShow();
            return true;
        } catch (ActivityNotFoundException e) {
            // Fall back to opening the settings activity directly
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                activity.startActivityForResult(intent, requestCode);
                AppOpenAdManager.getInstance().skipNextShow();
                return true;
            } catch (Exception ex) {
                log.error("Device not support Notification Access Settings, e: ", ex);
                return false;
            }
        }
    }
}
