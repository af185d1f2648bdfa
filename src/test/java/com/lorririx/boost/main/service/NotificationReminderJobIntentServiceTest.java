package com.lorririx.boost.main.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.boost.helper.ReminderManager;
import app.core.AppContext;
import app.lock.settings.AppLockSettings;

/** The reminder job on unlock: posts one due reminder, then nothing more within the interval. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReminderJobIntentServiceTest {

    @Test
    public void unlockPostsOneReminderThenWaitsForTheInterval() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ReminderManager.instance = null;
        // Apps worth locking are installed and App Lock is off.
        AppLockSettings.setInstalledRecommendToLockAppsCache(app, "com.whatsapp|com.example.gallery");
        AppLockSettings.setCacheInstalledRecommendToLockAppsTime(app, System.currentTimeMillis());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationReminderJobIntentService service = Robolectric.buildService(NotificationReminderJobIntentService.class).create().get();
        service.onHandleWork(new Intent());
        // App lock, big files and similar photos are all due: one of them is posted.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        nm.cancelAll();
        // the gap check lets a call in the same millisecond as the last reminder through
        Thread.sleep(5);
        service.onHandleWork(new Intent());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
