/*
 * Supplies empty hooks for a notification listener service: creation and destruction, connection
 * and disconnection, and each posted or removed StatusBarNotification. Every hook is given the
 * service instance so an override can act through it. A subclass overrides only the events it
 * needs, and nothing here enforces an order of calls.
 */
package app.notification.listener;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Callbacks of a notification listener service; every method does nothing by default.
 */
public class NotificationCallback {

    public void onNotificationPosted(NotificationListenerService service, StatusBarNotification sbn) {
    }

    public void onNotificationRemoved(NotificationListenerService service, StatusBarNotification sbn) {
    }

    public void onListenerConnected(NotificationListenerService service) {
    }

    public void onListenerDisconnected(NotificationListenerService service) {
    }

    public void onListenerCreated(NotificationListenerService service) {
    }

    public void onListenerDestroyed(NotificationListenerService service) {
    }
}
