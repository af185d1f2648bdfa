/*
 * Puts a home-screen shortcut to the game boost page on the launcher, using an icon that
 * GameBoostManager builds from a list of games. Below Android O, the shortcut is requested through
 * the launcher's INSTALL_SHORTCUT broadcast. From O on, it is requested through a
 * ShortcutManagerCompat pin request with the fixed id "game". Both paths launch LandingActivity
 * with the same action, and both stop without an error when no icon can be built.
 * canCreateShortcut reads two AppPrefs flags, so a caller can decide whether to call
 * createShortcut at all.
 */
package app.game.shortcut;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.boost.config.AppPrefs;
import app.core.ThLogger;
import app.gameboost.manager.GameBoostManager;
import com.lorririx.boost.gameboost.model.GameApp;
import com.lorririx.boost.main.ui.activity.LandingActivity;
import com.lorririx.boost.shortcutboost.receiver.ShortcutReceiver;
import com.superstorm.cleanmaster.R;

import java.util.List;
import java.util.Random;

public class GameShortcutHelper {
    public static final ThLogger logger = ThLogger.forClass(GameShortcutHelper.class);
    /**
     * Context used by createShortcut's delivery paths and by the AppPrefs checks.
     */
    public final Context appContext;

    public GameShortcutHelper(Context context) {
        this.appContext = context;
    }

    /**
     * True when the prefs report no earlier add attempt, or when always-add is switched on.
     * Nothing in this class writes either flag.
     */
    public boolean canCreateShortcut() {
        return !AppPrefs.hasTriedToAddShortcut(this.appContext) || AppPrefs.isAlwaysAddShortcutEnabled(this.appContext);
    }

    /**
     * Both branches load the saved games from GameBoostManager; only the way the shortcut is
     * delivered depends on the API level.
     */
    public void createShortcut() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            onLegacyCreate(this.appContext);
        } else {
            onModernCreate(this.appContext);
        }
    }

    /**
     * Add the shortcut of the saved games, for each API level.
     */
    public void onModernCreate(Context context) {
        // Calls addCompatShortcut directly, without the API-level split that createShortcut and
        // addShortcut make.
        addCompatShortcut(context, GameBoostManager.getInstance(context).loadSavedGames());
    }

    public void onLegacyCreate(Context context) {
        addLegacyShortcut(context, GameBoostManager.getInstance(context).loadSavedGames());
    }

    public final void addLegacyShortcut(Context context, List<GameApp> list) {
        logger.trace("add by Legacy method");
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // The extras use the launcher's legacy keys: name, icon bitmap and launch intent, with
        // duplicate set to true.
        intent.putExtra("duplicate", true);
        intent.putExtra("android.intent.extra.shortcut.NAME", context.getString(R.string.title_shortcut_games));
        Bitmap icon = GameBoostManager.getInstance(context).createShortcutIcon(list);
        // A null icon ends the method before the broadcast, so no shortcut is requested and only
        // the trace line is logged.
        if (icon != null) {
            intent.putExtra("android.intent.extra.shortcut.ICON", icon);
            // Same target and action as the pinned shortcut, so both paths open the same screen.
            Intent launchIntent = new Intent(context, LandingActivity.class);
            launchIntent.setAction("action_jump_feature_page_game_boost");
            intent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
            context.sendBroadcast(intent);
        }
    }

    public final void addCompatShortcut(Context context, List<GameApp> list) {
        // When the launcher cannot pin shortcuts, the method returns without a shortcut and
        // without an error.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            logger.trace("add by ShortcutManagerCompat");
            Intent intent = new Intent(context, LandingActivity.class);
            intent.setAction("action_jump_feature_page_game_boost");
            Bitmap icon = GameBoostManager.getInstance(context).createShortcutIcon(list);
            if (icon != null) {
                // Because the id is fixed, every request is for the same shortcut id, whatever
                // games are in the list.
                ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, "game");
                builder.setIcon(IconCompat.createWithBitmap(icon));
                builder.setShortLabel(context.getString(R.string.title_shortcut_games));
                builder.setIntent(intent);
                // FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE on API 23+
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                }
                // The system sends this IntentSender once the pin succeeds, which delivers a
                // broadcast to ShortcutReceiver. A random request code makes each PendingIntent
                // distinct from earlier ones instead of updating them.
                ShortcutManagerCompat.requestPinShortcut(context, builder.build(), PendingIntent.getBroadcast(context, new Random().nextInt(), new Intent(context, ShortcutReceiver.class), flags).getIntentSender());
            }
        }
    }

    /**
     * Same API-level split as createShortcut, but for a game list the caller supplies instead of
     * the saved games.
     */
    public void addShortcut(Context context, List<GameApp> list) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addCompatShortcut(context, list);
        } else {
            addLegacyShortcut(context, list);
        }
    }
}
