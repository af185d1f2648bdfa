/*
 * Wraps one named ConfigStore in static getter and setter pairs, each pair bound to one fixed key
 * string; callers read and write the flags through these methods without touching the store
 * directly.
 */
package app.gameboost.settings;

import android.content.Context;

import app.core.ConfigStore;

/**
 * Flags kept in the "game_booster" store. Until a setter runs, shortcut creation and game init
 * read true, while new-game reminders, has_init_games and has_opened_game_boost read false. Each
 * setter returns what settings.setBoolean reports.
 */
public class GameSettings {
    /**
     * Every method goes through this one store instance, so a getter and its setter must spell the
     * key identically or written values are never read back.
     */
    public static final ConfigStore settings = new ConfigStore("game_booster");

    public static boolean shouldCreateGameShortcut(Context context) {
        return settings.getBoolean(context, "should_create_game_shortcut", true);
    }

    public static boolean shouldRemindNewGames(Context context) {
        return settings.getBoolean(context, "should_remind_new_games", false);
    }

    public static boolean shouldInitGames(Context context) {
        return settings.getBoolean(context, "should_init_games", true);
    }

    public static boolean setShouldCreateGameShortcut(Context context, boolean shouldCreate) {
        return settings.putBoolean(context, "should_create_game_shortcut", shouldCreate);
    }

    /**
     * The third install phase of the package listener calls this with true whenever an installed
     * package is judged a game.
     */
    public static boolean setShouldRemindNewGames(Context context, boolean shouldRemind) {
        return settings.putBoolean(context, "should_remind_new_games", shouldRemind);
    }

    public static boolean setShouldInitGames(Context context, boolean shouldInit) {
        return settings.putBoolean(context, "should_init_games", shouldInit);
    }

    public static boolean setHasInitGames(Context context, boolean hasInitGames) {
        return settings.putBoolean(context, "has_init_games", hasInitGames);
    }

    public static boolean setHasOpenedGameBoost(Context context, boolean hasOpened) {
        return settings.putBoolean(context, "has_opened_game_boost", hasOpened);
    }

    /**
     * This key is separate from should_init_games; neither method reads or updates the other flag.
     */
    public static boolean hasInitGames(Context context) {
        return settings.getBoolean(context, "has_init_games", false);
    }

    public static boolean hasOpenedGameBoost(Context context) {
        return settings.getBoolean(context, "has_opened_game_boost", false);
    }
}
