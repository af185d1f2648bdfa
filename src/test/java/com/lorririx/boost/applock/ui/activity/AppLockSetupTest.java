package com.lorririx.boost.applock.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.applock.model.PackageName;
import app.core.AppContext;
import app.lock.AppLock;
import app.lock.apps.LockManager;
import app.lock.db.LockDatabaseHelper;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockSettingsManager;
import com.lorririx.boost.applock.ui.view.PatternLockViewFixed.Dot;

/** Setting up the app lock: the chosen apps get locked with a pattern, and the next visit asks for it. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSetupTest {

    @Test
    public void firstLaunchSetsUpAPatternAndLocksTheChosenAppsThenLaterLaunchesAskForThePattern() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppLock.instance = null;
        LockManager.instance = null;
        LockDatabaseHelper.instance = null;
        LockSettingsManager.instance = null;
        Activity host = Robolectric.setupActivity(Activity.class);

        AppLock.getInstance(app).launchAppLock(host);
        InitAppLockActivity init = Robolectric.buildActivity(InitAppLockActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        init.appAdapter.setSelectedApps(Collections.singleton(new PackageName("com.whatsapp")));
        assertEquals(init.getString(com.superstorm.cleanmaster.R.string.btn_enable_applock, 1), init.enableButton.getText().toString());
        init.enableButton.performClick();

        InitLockPatternActivity choose = Robolectric.buildActivity(InitLockPatternActivity.class,
                shadowOf(init).getNextStartedActivity()).setup().get();
        List<Dot> zigzag = Arrays.asList(new Dot(0, 0), new Dot(0, 1), new Dot(0, 2), new Dot(1, 1), new Dot(2, 0));
        ChooseLockPatternActivity.PatternListener drawing = choose.new PatternListener();
        drawing.onPatternComplete(zigzag);
        drawing.onPatternComplete(zigzag);
        choose.saveTask.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AppLockMainActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.singletonList("com.whatsapp"), LockManager.getInstance(app).getLockedPackages());
        assertEquals(1, AppLockSettings.getLockType(app));

        AppLock.getInstance(app).launchAppLock(host);
        assertEquals(ConfirmLockPatternActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
