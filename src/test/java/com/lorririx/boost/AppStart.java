package com.lorririx.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.main.ui.activity.AgreementActivity;
import com.lorririx.boost.main.ui.activity.InitEngineActivity;
import com.lorririx.boost.main.ui.activity.MainActivity;
import com.superstorm.cleanmaster.R;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does, with Robolectric as the host: the launcher intent, then each screen
 * it starts (the user accepts the agreement and taps start), optionally one named screen
 * (-Dstart.screen=class) or jump action (-Dstart.jump=action); saves a picture of the screen shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private ActivityController<? extends Activity> main;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.addExternalDir("sdcard"); // the host's part: shared storage, as on a device
        Activity shown = follow(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        String screen = System.getProperty("start.screen", "");
        String jump = System.getProperty("start.jump", "");
        if (screen.isEmpty() && jump.isEmpty()) {
            assertTrue(shown instanceof MainActivity);
            assertEquals(3, ((TabLayout) shown.findViewById(R.id.tl_titles)).getTabCount());
        } else if (!screen.isEmpty()) {
            shown = follow(new Intent().setClassName(context, screen));
        } else {
            shown = follow(new Intent(jump).setComponent(context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName()).getComponent()));
        }
        File dir = new File(System.getenv().getOrDefault("BUILD_DIR", "target"));
        File png = new File(dir, "start-" + shown.getClass().getSimpleName() + ".png");
        View decor = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shown: " + shown.getClass().getName() + "\nPicture: " + png.getAbsolutePath());
    }

    /** Starts the intent's screen and each screen it starts in turn; returns the last one shown. */
    private Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        for (int i = 0; intent != null && i < 10; i++) {
            ComponentName target = intent.getComponent();
            if (main != null && MainActivity.class.getName().equals(target.getClassName())) {
                main.newIntent(intent);
                activity = main.get();
            } else {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(target.getClassName()).asSubclass(Activity.class), intent).create();
                if (!controller.get().isFinishing()) {
                    controller.start().postCreate(null).resume().visible();
                }
                activity = controller.get();
                if (activity instanceof MainActivity) {
                    main = controller;
                }
            }
            System.out.println("Started: " + activity.getClass().getName());
            for (int ms = 0; ms < 10000; ms += 20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            if (activity instanceof AgreementActivity || activity instanceof InitEngineActivity) {
                activity.findViewById(activity instanceof AgreementActivity ? R.id.btn_agree : R.id.btn_start)
                        .performClick();
            }
            intent = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).clearNextStartedActivities();
        }
        return activity;
    }
}
