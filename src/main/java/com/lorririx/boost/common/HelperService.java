package com.lorririx.boost.common;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base for a short-lived service whose start puts another service in the foreground. Subclasses
 * supply that service and the notification id.
 */
public abstract class HelperService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Uses the deprecated channel-less builder with no content set.
     */
    @SuppressWarnings("deprecation")
    public static void showForegroundNotification(Service service,
                                                  int notificationId) {
        service.startForeground(notificationId, new Notification.Builder(service).build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Service targetService = getTargetService();
        if (targetService == null) {
            // Without a target there is nothing to promote, and the helper is not restarted.
            return START_NOT_STICKY;
        }
        // Put the target service in the foreground under the shared id, then release this helper.
        showForegroundNotification(targetService, getNotificationId());
        showForegroundNotification(this, getNotificationId());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    public abstract Service getTargetService();

    public abstract int getNotificationId();
}
