/*
 * Posts notifications through the system NotificationManager from one lazily built shared
 * instance, counting each post attempt.
 */
package app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationHelper {
    /**
     * Counts calls that got past the null check, whether or not notify succeeded.
     */
    public final AtomicInteger notificationCount = new AtomicInteger(0);

    public static NotificationHelper getInstance() {
        // The holder class loads on first call, so the instance is built lazily without explicit
        // locking.
        return SingletonHolder.instance;
    }

    public void showNotification(Context context, Notification notification) {
        if (context == null || notification == null) {
            return;
        }

        notificationCount.incrementAndGet();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The cast keeps only the low 32 bits of the time, so two posts in the same millisecond
        // share an id and the second replaces the first.
        int id = (int)System.currentTimeMillis();

        try {
            notificationManager.notify(id, notification);
        } catch (SecurityException e) {
            // Retries once with defaults limited to sound and lights, dropping vibration and any
            // other default flags. A second SecurityException propagates to the caller.
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            notificationManager.notify(id, notification);
        }
    }

    public static class SingletonHolder {
        public static final NotificationHelper instance = new NotificationHelper();
    }
}
