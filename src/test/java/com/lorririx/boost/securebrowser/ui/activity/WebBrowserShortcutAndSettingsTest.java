package com.lorririx.boost.securebrowser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lorririx.boost.main.ui.activity.LandingActivity;
import com.superstorm.cleanmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.bookmark.favicon.BookmarkFavColorCache;
import app.bookmark.favicon.SecureBrowserPrefs;
import app.bookmark.favicon.ShortcutUtils;
import app.browser.data.SecureBrowserDatabase;
import app.core.AppContext;

/** The browser's home-screen shortcut (suggest dialog, settings menu, legacy broadcast) and its persisted dark mode. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserShortcutAndSettingsTest {
    private static final String SHORTCUT_ACTION = "action_jump_feature_page_secure_browser_from_shortcut";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        SecureBrowserDatabase.instance = null;
        BookmarkFavColorCache.instance = null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private WebBrowserActivity open() {
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertReopensBrowser(Intent intent) {
        assertEquals(SHORTCUT_ACTION, intent.getAction());
        assertEquals(LandingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Shortcut", intent.getStringExtra("source"));
    }

    @Test
    public void suggestDialogOnceThenCreatePinsShortcutThatReopensBrowser() {
        SecureBrowserPrefs.setBookmarkTipShown(app, true);
        WebBrowserActivity activity = open();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SuggestCreateBrowserDialogFragment");
        assertTrue(SecureBrowserPrefs.isSuggestCreateShortcut(app));
        ((AlertDialog) fragment.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("browser", pinned.get(0).getId());
        assertReopensBrowser(pinned.get(0).getIntent());

        // Suggested once only: the next visit shows no dialog.
        assertNull(open().getSupportFragmentManager().findFragmentByTag("SuggestCreateBrowserDialogFragment"));
    }

    @Test
    public void settingsMenuAddsShortcutAndLegacyBroadcastCarriesBrowserIntent() {
        WebBrowserActivity activity = open();
        activity.onMenuItemClick(activity.moreMenu.getMenu().findItem(R.id.add_shortcut));
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());

        ShortcutUtils.createShortcutBroadcast(app);
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.getAction());
        assertReopensBrowser(sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
    }

    @Test
    public void darkModeTogglePersistsAcrossVisits() {
        WebBrowserActivity activity = open();
        assertFalse(SecureBrowserPrefs.isDarkModeEnabled(app));
        activity.bottomBar.darkModeButton.performClick();
        assertTrue(SecureBrowserPrefs.isDarkModeEnabled(app));

        WebBrowserActivity again = open();
        assertEquals(app.getColor(R.color.bg_browser_bar_dark), again.getWindow().getStatusBarColor());
        again.bottomBar.darkModeButton.performClick();
        assertFalse(SecureBrowserPrefs.isDarkModeEnabled(app));
    }
}
