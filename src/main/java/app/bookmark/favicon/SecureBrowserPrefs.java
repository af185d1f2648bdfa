/*
 * Static getter and setter pairs for boolean browser flags, all kept in one ConfigStore named
 * secure_browser; each getter returns false for a key never written.
 */
package app.bookmark.favicon;

import android.content.Context;

import app.core.ConfigStore;

public class SecureBrowserPrefs {
    // tables of shared preferences
    public static final ConfigStore prefs = new ConfigStore("secure_browser");

    // Keys of shared preferences
    private static final String KEY_BOOKMARK_TIP_SHOWN = "has_shown_bookmark_tip";
    /**
     * These strings are the stored names: changing one makes existing installs read the default
     * false and leaves the old value behind.
     */
    private static final String KEY_DARK_MODE_ENABLED = "is_dark_mode_enabled";
    private static final String KEY_SHORTCUT_SUGGESTN_TEXT = "has_suggest_create_shortcut";

    private static final String KEY_SECURE_BROWSER_ENTERED = "has_entered_secure_browser";

    /**
     * Its spelling must stay as written for the same reason, since values already saved are found
     * only by this exact key.
     */
    private static final String KEY_FAVICON_INIT_DOWNLOADED = "has_donwload_fav_icon_for_init_bookmark";

    private static final String KEY_MULTI_SELECT_TIP_FOR_DOCUMENT_NEVER_SHOW = "multi_select_tip_for_document_never_show";

    /**
     * Off until setDarkModeEnabled(ctx, true) has been called.
     */
    public static boolean isDarkModeEnabled(Context ctx) {
        return prefs.getBoolean(ctx, KEY_DARK_MODE_ENABLED, false);
    }

    /**
     * Writes through ConfigStore.putBoolean under the same key isDarkModeEnabled reads, so the
     * pair must keep using one key.
     */
    public static void setDarkModeEnabled(Context ctx, boolean enabled) {
        prefs.putBoolean(ctx, KEY_DARK_MODE_ENABLED, enabled);
    }

    public static boolean isSuggestCreateShortcut(Context ctx) {
        return prefs.getBoolean(ctx, KEY_SHORTCUT_SUGGESTN_TEXT, false);
    }

    public static void setSuggestCreateShortcut(Context ctx, boolean isShow) {
        prefs.putBoolean(ctx, KEY_SHORTCUT_SUGGESTN_TEXT, isShow);
    }

    public static boolean isBookmarkTipShown(Context context) {
        return prefs.getBoolean(context, KEY_BOOKMARK_TIP_SHOWN, false);
    }

    public static void setBookmarkTipShown(Context context, boolean isShown) {
        prefs.putBoolean(context, KEY_BOOKMARK_TIP_SHOWN, isShown);
    }

    public static void setSecureBrowserEntered(Context context, boolean isEntered){
        prefs.putBoolean(context, KEY_SECURE_BROWSER_ENTERED, isEntered);
    }

    /**
     * Stays false until setFavIconInitDownloaded stores true; storing false resets it.
     */
    public static boolean isFavIconInitDownloaded(Context context) {
        return prefs.getBoolean(context, KEY_FAVICON_INIT_DOWNLOADED, false);
    }

    public static void setFavIconInitDownloaded(Context context, boolean result) {
        prefs.putBoolean(context, KEY_FAVICON_INIT_DOWNLOADED, result);
    }

    public static boolean isMultiSelectTipNeverShow(Context context) {
        return prefs.getBoolean(context, KEY_MULTI_SELECT_TIP_FOR_DOCUMENT_NEVER_SHOW, false);
    }

    public static void setMultiSelectTipNeverShow(Context context, boolean neverShow) {
        prefs.putBoolean(context, KEY_MULTI_SELECT_TIP_FOR_DOCUMENT_NEVER_SHOW, neverShow);
    }
}
