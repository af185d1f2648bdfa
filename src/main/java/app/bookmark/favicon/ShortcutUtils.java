/*
 * Supplies the favicon folder paths and the dark-mode URL bar resources, and places a home-screen
 * shortcut that opens LandingActivity with the secure-browser action. addShortcut picks the
 * pinned-shortcut API on Android O and later, or the older INSTALL_SHORTCUT launcher broadcast
 * before that. Both routes build the same launch intent, so the shortcut opens the same screen
 * either way. The two path helpers never read their context argument.
 */
package app.bookmark.favicon;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.lorririx.boost.main.ui.activity.LandingActivity;
import com.lorririx.boost.shortcutboost.receiver.ShortcutReceiver;
import com.superstorm.cleanmaster.R;

import java.io.File;
import java.util.Random;

public class ShortcutUtils {

    /**
     * Returns a folder under the external storage root, kept apart from the final favicons folder
     * built below. Only the path string is made here; no folder is created.
     */
    public static String getFaviconsTempPath(Context context) {
        return Environment.getExternalStorageDirectory() + File.separator + "safe_browser" + File.separator + "favicons_temp";
    }

    public static String getFaviconsPath(Context context) {
        return Environment.getExternalStorageDirectory() + File.separator + "safe_browser" + File.separator + "favicons";
    }

    /**
     * Returns a drawable resource id, not a color, picked by the dark-mode preference.
     */
    public static int getUrlBarBackground(Context context) {
        return SecureBrowserPrefs.isDarkModeEnabled(context) ? R.drawable.bg_shape_et_url_dark : R.drawable.bg_shape_et_url_regular;
    }

    public static int getUrlBarColor(Context context) {
        // Resolves the actual color value with the older Resources.getColor call, so the current
        // theme plays no part.
        return SecureBrowserPrefs.isDarkModeEnabled(context) ? context.getResources().getColor(R.color.bg_browser_bar_dark) : context.getResources().getColor(R.color.bg_browser);
    }

    public static void createShortcutBroadcast(Context context) {
        // The launcher broadcast works only where the launcher listens for it, and the "duplicate"
        // extra allows a second icon if one already exists.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("duplicate", true);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.title_secure_browser));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.ic_safebrowser_shortcut));

        // The action and "source" extra match those in requestPinShortcut, so the receiving
        // activity cannot tell the two routes apart.
        Intent browserIntent = new Intent(context, LandingActivity.class);
        browserIntent.setAction("action_jump_feature_page_secure_browser_from_shortcut");
        browserIntent.putExtra("source", "Shortcut");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, browserIntent);
        context.sendBroadcast(shortcutIntent);
    }

    public static void requestPinShortcut(Context context) {
        // When the launcher does not support pin requests, this returns without doing anything or
        // falling back to the broadcast.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Intent browserIntent = new Intent(context, LandingActivity.class);
            browserIntent.setAction("action_jump_feature_page_secure_browser_from_shortcut");
            browserIntent.putExtra("source", "Shortcut");

            // The fixed id "browser" means a repeated request refers to the same shortcut rather
            // than a new one.
            ShortcutInfoCompat.Builder shortcutBuilder = new ShortcutInfoCompat.Builder(context, "browser");
            shortcutBuilder.setIcon(IconCompat.createWithResource(context, R.drawable.ic_safebrowser_shortcut));
            shortcutBuilder.setShortLabel(context.getString(R.string.title_secure_browser));
            shortcutBuilder.setIntent(browserIntent);

            // FLAG_IMMUTABLE exists only from API 23 (M), so older versions get
            // FLAG_UPDATE_CURRENT alone.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            // A random request code makes each call's PendingIntent distinct. Its IntentSender
            // lets the system notify ShortcutReceiver once the user confirms the pin.
            PendingIntent callback = PendingIntent.getBroadcast(context, new Random().nextInt(), new Intent(context, ShortcutReceiver.class), flags);
            ShortcutManagerCompat.requestPinShortcut(context, shortcutBuilder.build(), callback.getIntentSender());
        }
    }

    public static void addShortcut(Context context) {
        // Pinned shortcuts on Android O and later, legacy launcher broadcast before that
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPinShortcut(context);
        } else {
            createShortcutBroadcast(context);
        }
    }


}
