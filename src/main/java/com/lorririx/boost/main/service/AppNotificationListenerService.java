/*
 * Relays the notification listener's lifecycle and each posted or removed notification to a list
 * of NotificationCallback handlers, passing itself so handlers can act through the listener. The
 * list is built in onCreate with a single NotificationCleanService, so handlers is null before
 * onCreate runs. Handlers hear of creation and connection after the superclass call, and of
 * destruction and disconnection before it.
 */
package com.lorririx.boost.main.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

import app.notification.listener.NotificationCallback;
import notification.clean.service.NotificationCleanService;
import app.core.ThLogger;

public class AppNotificationListenerService extends NotificationListenerService {
    static {
        ThLogger.forClass(AppNotificationListenerService.class);
    }

    public List<NotificationCallback> handlers;

    @Override
    public void onCreate() {
        super.onCreate();

        handlers = new ArrayList<>();

        // Adding another callback here is enough for it to receive every event below, in list
        // order.
        handlers.add(new NotificationCleanService());

        for (NotificationCallback handler : handlers) {
            handler.onListenerCreated(this);
        }
    }

    @Override
    public void onDestroy() {
        // Handlers are told before super.onDestroy() runs the superclass teardown.
        for (NotificationCallback handler : handlers) {
            handler.onListenerDestroyed(this);
        }

        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();

        for (NotificationCallback handler : handlers) {
            handler.onListenerConnected(this);
        }
    }

    @Override
    public void onListenerDisconnected() {
        for (NotificationCallback handler : handlers) {
            handler.onListenerDisconnected(this);
        }

        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        for (NotificationCallback handler : handlers) {
            handler.onNotificationPosted(this, sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        for (NotificationCallback handler : handlers) {
            handler.onNotificationRemoved(this, sbn);
        }
    }
}
