package com.lorririx.boost.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;

import app.core.AppContext;
import app.notify.NotifyLogTags;
import app.notify.clean.core.NotificationManagerHelper;
import app.notify.db.NotificationInfoDao;
import notification.clean.service.NotificationCleanService;

/** The notification listener: a junk notification is stored, cancelled and summed up in its own notification. */
@RunWith(RobolectricTestRunner.class)
public class AppNotificationListenerServiceTest {

    @Test
    public void junkNotificationIsStoredCancelledAndSummarised() {
        NotifyLogTags.register();
        AppContext.init(RuntimeEnvironment.getApplication());
        NotificationManagerHelper.instance = null;
        NotificationManagerHelper.getInstance(RuntimeEnvironment.getApplication()).enable();

        AppNotificationListenerService service = Robolectric.buildService(AppNotificationListenerService.class).create().get();
        service.onListenerConnected();
        Notification notification = new Notification.Builder(service, "c").setContentTitle("Coins").build();
        ShadowNotificationListenerService shadow = (ShadowNotificationListenerService) shadowOf(service);
        String key = shadow.addActiveNotification("com.example.game", 7, notification);
        StatusBarNotification posted = service.getActiveNotifications()[0];
        service.onNotificationPosted(posted);

        NotificationCleanService cleaner = (NotificationCleanService) service.handlers.get(0);
        shadowOf(cleaner.workerHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        android.database.Cursor stored = new NotificationInfoDao(service).queryAllInfos();
        assertEquals(1, stored.getCount());
        stored.close();
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals(180725, shadow.getLastForegroundNotificationId());
        assertTrue(key.contains("com.example.game"));
        service.onDestroy();
    }
}
