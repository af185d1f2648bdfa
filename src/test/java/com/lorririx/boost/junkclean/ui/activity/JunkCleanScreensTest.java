package com.lorririx.boost.junkclean.ui.activity;

import static app.appdata.JunkScanRequestTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorririx.boost.notificationclean.ui.activity.NotificationCleanGuideActivity;
import com.superstorm.cleanmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.card.TaskResultFragment;
import app.core.AppContext;
import app.eventbus.ClassNameRegistry;
import app.foreground.FormatUtils;
import app.junkclean.JunkCleanPrefs;
import app.notify.clean.core.NotificationManagerHelper;

/** Junk scan and clean screens: the scan finds the junk laid out, Clean deletes it and shows the result page. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanScreensTest {
    private Application app;

    @Before
    public void setUp() {
        ClassNameRegistry.registerAll();
        app = RuntimeEnvironment.getApplication();
        // As ThinkApplication does when the app starts.
        AppContext.init(app);
        // A process-wide singleton that would keep an earlier test's application.
        NotificationManagerHelper.instance = null;
        // All-files access and usage access granted, as the user does on the permission pages.
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    private Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void scanFindsTheJunkAndCleanDeletesItAndShowsTheCleanedSize() throws Exception {
        write("Android/data/" + app.getPackageName() + "/cache/a.tmp", 1000);
        File leftover = write("Android/data/com.removed.app/files/b.dat", 2000);

        // The Entry tab's primary button.
        Robolectric.buildActivity(PrepareScanJunkActivity.class, new Intent(app, PrepareScanJunkActivity.class)).setup();
        Intent scanIntent = nextStarted();
        assertEquals(ScanJunkActivity.class.getName(), scanIntent.getComponent().getClassName());

        final ScanJunkActivity scan = Robolectric.buildActivity(ScanJunkActivity.class, scanIntent).setup().get();
        waitUntil(() -> scan.mAdapter != null && scan.mState == 3);
        assertEquals(app.getString(R.string.btn_junk_clean_size, FormatUtils.formatSize(3000)),
                scan.mCleanButton.getText().toString());
        scan.mCleanButton.performClick();
        // From Android 13 the system's clear-cache dialog clears the cache; the rest is cleaned after it.
        Intent clearCache = nextStarted();
        assertEquals("android.os.storage.action.CLEAR_APP_CACHE", clearCache.getAction());
        shadowOf(scan).receiveResult(clearCache, Activity.RESULT_OK, null);
        Intent cleanIntent = nextStarted();
        assertEquals(CleanJunkActivity.class.getName(), cleanIntent.getComponent().getClassName());

        final CleanJunkActivity clean = Robolectric.buildActivity(CleanJunkActivity.class, cleanIntent).setup().get();
        waitUntil(() -> clean.getSupportFragmentManager().findFragmentById(R.id.main) instanceof TaskResultFragment);

        assertFalse(leftover.getParentFile().getParentFile().exists());
        // The size shown counts the cache the system dialog cleared.
        String cleaned = app.getString(R.string.text_junk_cleaned_size, FormatUtils.formatSize(3000));
        TaskResultFragment result = (TaskResultFragment) clean.getSupportFragmentManager().findFragmentById(R.id.main);
        assertEquals(cleaned, ((TextView) result.getView().findViewById(R.id.tv_result_message)).getText().toString());
        // The ad card, then four feature cards; notification clean is off, so its card leads them and opens its guide.
        assertEquals(5, result.resultView.cards.size());
        View card = result.resultView.cards.get(1);
        assertEquals(app.getString(R.string.title_notification_clean),
                ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        card.performClick();
        assertEquals(NotificationCleanGuideActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void suggestPageOffersTheCleanAndCanTurnTheReminderOff() throws Exception {
        SuggestJunkCleanActivity page = Robolectric.buildActivity(SuggestJunkCleanActivity.class,
                new Intent(app, SuggestJunkCleanActivity.class).putExtra("junk_size_to_clean", "120 MB")).setup().get();
        assertEquals("120 MB of junk found on your phone. Clean it now?", page.messageView.getText().toString());

        page.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SuggestJunkCleanActivity.DisableJunkCleanReminderDialog dialog = (SuggestJunkCleanActivity.DisableJunkCleanReminderDialog)
                page.getSupportFragmentManager().findFragmentByTag("DisableMireRiaReminderDialogFragment");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(JunkCleanPrefs.prefs.getBoolean(app, "is_remind_clean_junk_enabled", true));

        page.findViewById(R.id.btn_clean_now).performClick();
        assertEquals(PrepareScanJunkActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
