package com.lorririx.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.startup.InitializationProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorririx.boost.ads.AppOpenAdManager;
import com.lorririx.boost.similarphoto.ui.activity.SimilarPhotoMainActivity;
import com.lorririx.boost.appdiary.ui.activity.AppDiaryActivity;
import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.applock.ui.activity.InitAppLockActivity;
import com.lorririx.boost.appmanager.ui.activity.AppManagerActivity;
import com.lorririx.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;
import com.lorririx.boost.bigfiles.ui.activity.ScanBigFilesActivity;
import com.lorririx.boost.emptyfolder.ui.activity.EmptyFolderMainActivity;
import com.lorririx.boost.imgcompress.view.ImgCompressMainActivity;
import com.lorririx.boost.main.ui.view.AdvancedGridViewFileClean;
import com.lorririx.boost.main.ui.view.AdvancedToolsGridView;
import com.lorririx.boost.main.ui.view.FeaturesGridView;
import com.lorririx.boost.main.ui.view.PrimaryButton;
import com.lorririx.boost.notificationclean.ui.activity.NotificationCleanMainActivity;
import com.lorririx.boost.phoneboost.ui.activity.CleanMemoryActivity;
import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.lorririx.boost.whatsappcleaner.ui.activity.WhatsAppCleanerMainActivity;
import com.lorririx.boost.gameboost.ui.activity.GameBoostMainActivity;
import com.superstorm.cleanmaster.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import app.boost.config.AppPrefs;

/** The main screen's tabs: each tile and menu item opens its screen; back twice shows the exit reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity main;
    private static ActivityController<? extends Activity> controller;
    private ActivityController<? extends Activity> mainController;

    private static Activity launch(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        idle(5000);
        return controller.get();
    }

    private static void idle(int millis) {
        for (int ms = 0; ms < millis; ms += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Before
    public void reachMain() throws Exception {
        AppPrefs.setAgreementAgreed(app, true);
        AppPrefs.setLaunchTimes(app, 1);
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowChoreographer.setPaused(true);
        // The system creates the manifest's providers as the process starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.superstorm.cleanmaster.androidx-startup");
        Activity landing = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ActivityController<? extends Activity> landingController = controller;
        main = launch(shadowOf(landing).getNextStartedActivity());
        mainController = controller;
        // The landing screen finished once it started the main one, and the system ends it.
        assertTrue(landing.isFinishing());
        landingController.pause().stop().destroy();
        assertTrue(main instanceof MainActivity);
        shadowOf(main).clearNextStartedActivities();
    }

    /** Selects the tab, taps each tile of the grid and checks that the screen it starts opens. */
    private void tapTiles(int tab, SparseArray<View> tiles, int[] ids, Class<?>... screens) throws Exception {
        ((TabLayout) main.findViewById(R.id.tl_titles)).getTabAt(tab).select();
        idle(500);
        for (int i = 0; i < ids.length; i++) {
            tiles.get(ids[i]).performClick();
            idle(1500);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertNotNull("tile " + ids[i], started);
            Activity screen = launch(started);
            assertEquals(screens[i], screen.getClass());
            shadowOf(main).clearNextStartedActivities();
        }
    }

    @Test
    public void entryAndAdvancedTiles_openTheirScreens() throws Exception {
        tapTiles(0, ((FeaturesGridView) main.findViewById(R.id.fgv_features)).itemViews, new int[] {1, 6, 4, 5},
                ImgCompressMainActivity.class, InitAppLockActivity.class, WebBrowserActivity.class,
                AppManagerActivity.class);
        tapTiles(1, ((AdvancedToolsGridView) main.findViewById(R.id.tools_grid_view)).itemViews,
                new int[] {4, 5, 6}, AppDiaryActivity.class, GameBoostMainActivity.class,
                NotificationCleanMainActivity.class);
        tapTiles(1, ((AdvancedGridViewFileClean) main.findViewById(R.id.file_clean_view)).itemViews,
                new int[] {204, 205, 206, 207, 208}, SimilarPhotoMainActivity.class, ScanBigFilesActivity.class,
                WhatsAppCleanerMainActivity.class, DuplicateFilesMainActivity.class, EmptyFolderMainActivity.class);
    }

    /** With junk clean not on the entry page, the primary button stands for memory boost. */
    @Test
    public void primaryButton_withoutCleanInEntry_opensMemoryBoost() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.<String, Object>singletonMap("app_ShouldShowCleanInEntry", "NO"));
        ((PrimaryButton) main.findViewById(R.id.primary_button)).insideView.performClick();
        idle(500);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("the primary button started no screen", started);
        assertEquals(CleanMemoryActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void moreSettings_opensSettings_andBackTwice_showsExitReminder() throws Exception {
        ((TabLayout) main.findViewById(R.id.tl_titles)).getTabAt(2).select();
        idle(500);
        ViewGroup menu = main.findViewById(R.id.tl_main);
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount() && found.isEmpty(); i++) {
            menu.getChildAt(i).findViewsWithText(found, main.getString(R.string.settings), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                menu.getChildAt(i).performClick();
            }
        }
        assertTrue(launch(shadowOf(main).getNextStartedActivity()) instanceof SettingsActivity);

        MainActivity.firstTimeShowExitReminder = true;
        main.onBackPressed();
        main.onBackPressed();
        idle(500);
        assertFalse(main.isFinishing());
        assertNotNull(((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("ExitReminderDialogFragment"));
    }

    /** Back to front: leaving the app from the main screen and coming back asks for the app-open ad. */
    @Test
    // Its own sandbox, so that the process lifecycle is set up by the app's start as in a new process.
    @Config(instrumentedPackages = "androidx.startup")
    public void backToFront_asksForTheAppOpenAd() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.<String, Object>singletonMap("ads_IsAppOpenAdEnabled_v2", "YES"));
        mainController.pause().stop();
        idle(1000);
        assertNull(AppOpenAdManager.getInstance().appContext);
        mainController.start().resume();
        idle(500);
        // No ad was held, so showAd started a fetch, which the stand-in answers with no fill.
        assertNotNull(AppOpenAdManager.getInstance().appContext);
    }
}
