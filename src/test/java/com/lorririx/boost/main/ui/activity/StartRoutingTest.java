package com.lorririx.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.batterysaver.ui.activity.BatterySaverMainActivity;
import com.lorririx.boost.junkclean.ui.activity.PrepareScanJunkActivity;
import com.lorririx.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;
import com.superstorm.cleanmaster.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import app.boost.config.AppPrefs;

/** Routing of the app's start: first and later launches, the agreement gate, jump actions, the deep link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class StartRoutingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Activity launch(Intent intent) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowChoreographer.setPaused(true);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        for (int ms = 0; ms < 5000; ms += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return controller.get();
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private void returningUser() {
        AppPrefs.setAgreementAgreed(app, true);
        AppPrefs.setLaunchTimes(app, 1);
        ShadowEnvironment.addExternalDir("sdcard"); // as on a device: shared storage, read by screens' checks
    }

    @Test
    public void firstLaunch_showsAgreement_thenInitEngine() throws Exception {
        Activity landing = launch(launcher());
        assertEquals(LandingActivity.class.getName(), launcher().getComponent().getClassName());
        assertTrue(landing.isFinishing());
        Activity agreement = launch(shadowOf(landing).getNextStartedActivity());
        assertTrue(agreement instanceof AgreementActivity);
        agreement.findViewById(R.id.btn_agree).performClick();
        assertTrue(AppPrefs.isAgreementAgreed(app));
        Activity landingAgain = launch(shadowOf(agreement).getNextStartedActivity());
        assertEquals(InitEngineActivity.class.getName(), next(landingAgain));
        assertFalse(AppPrefs.shouldShowInitEngine(app));
    }

    @Test
    public void declinedAgreement_neverReachesMain() throws Exception {
        Activity agreement = launch(shadowOf(launch(launcher())).getNextStartedActivity());
        agreement.onBackPressed();
        assertTrue(agreement.isFinishing());
        assertNull(next(agreement));
        assertEquals(AgreementActivity.class.getName(), next(launch(launcher())));
    }

    @Test
    public void laterLaunch_goesStraightToMain() throws Exception {
        returningUser();
        assertEquals(MainActivity.class.getName(), next(launch(launcher())));
    }

    @Test
    public void deepLink_opensLanding_andRoutesToMain() throws Exception {
        returningUser();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("cleanmaster://open.app.ace"));
        String target = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(LandingActivity.class.getName(), target);
        assertEquals(MainActivity.class.getName(), next(launch(view.setClassName(app, target))));
    }

    @Test
    public void jumpActions_openTheirScreens() throws Exception {
        returningUser();
        String[][] jumps = {
                {"action_jump_feature_page_battery_saver", BatterySaverMainActivity.class.getName()},
                {"action_jump_feature_page_network_analysis", NetworkAnalysisMainActivity.class.getName()},
                // last: the junk scan goes on to start its next screen, which a later jump would read
                {"action_jump_feature_page_junk_clean", PrepareScanJunkActivity.class.getName()}};
        for (String[] jump : jumps) {
            Activity landing = launch(new Intent(jump[0]).setClass(app, LandingActivity.class));
            Intent toMain = shadowOf(landing).getNextStartedActivity();
            assertEquals(jump[0], toMain.getAction());
            Activity main = launch(toMain);
            assertTrue(main instanceof MainActivity);
            Activity screen = launch(shadowOf(main).getNextStartedActivity());
            assertEquals(jump[1], screen.getClass().getName());
        }
    }
}
