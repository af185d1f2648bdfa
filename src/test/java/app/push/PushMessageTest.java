package app.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;


import com.google.firebase.messaging.RemoteMessage;
import com.welvelix.common.push.service.PushFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push from Firebase Messaging is shown as a notification; one without valid data is dropped. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private ShadowNotificationManager receive(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("push_id", "p1");
        if (data != null) {
            bundle.putString("data", data);
        }
        Robolectric.setupService(PushFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        shadowOf(Looper.getMainLooper()).idle();
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushWithDataPostsNotification() {
        ShadowNotificationManager notifications = receive("{\"title\":\"Phone is slow\",\"alert\":\"Boost now\"}");
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Phone is slow", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Boost now", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushWithoutValidDataPostsNothing() {
        assertEquals(0, receive(null).size());
        assertEquals(0, receive("{not json").size());
    }
}
