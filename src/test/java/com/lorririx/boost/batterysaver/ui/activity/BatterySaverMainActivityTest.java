package com.lorririx.boost.batterysaver.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Executor;

import app.boost.BoostTestSupport;
import app.boost.apps.AppScanManager;
import app.boost.apps.detect.WhiteListLoader;
import app.core.TaskExecutor;

/** The battery saver screen lists the running apps and hibernates the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverMainActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final Executor executor = TaskExecutor.executor;

    @After
    public void tearDown() {
        TaskExecutor.executor = executor;
    }

    @Test
    public void listsRunningAppsAndHibernatesTheSelected() {
        BoostTestSupport.register();
        WhiteListLoader.instance = null;
        AppScanManager.instance = null;
        TaskExecutor.executor = Runnable::run;
        BoostTestSupport.install("com.example.game", 0);
        BoostTestSupport.run("com.example.game");
        shadowOf(context).grantPermissions(Manifest.permission.KILL_BACKGROUND_PROCESSES);

        BatterySaverMainActivity main = Robolectric.buildActivity(BatterySaverMainActivity.class,
                new Intent(context, BatterySaverMainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/1", ((TextView) main.findViewById(R.id.tv_apps_count)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_hibernated_count)).getText().toString());

        main.findViewById(R.id.btn_hibernate).performClick();
        HibernateAppActivity hibernate = Robolectric.buildActivity(HibernateAppActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        assertEquals(hibernate.getString(R.string.desc_number_apps, 1),
                ((TextView) hibernate.findViewById(R.id.tv_title)).getText().toString());
    }
}
