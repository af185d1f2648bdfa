/*
 * Shared send, throttle and cancel logic for reminders; subclasses supply the content, the
 * notification id, and the last remind time and its storage. sendReminder builds content, posts it
 * through NotificationGenerator, and only then saves the time that shouldRemind later compares
 * against the interval.
 */
package app.reminder.feature;

import android.app.NotificationManager;
import android.content.Context;

import app.notification.model.NotificationContent;
import app.boost.helper.NotificationGenerator;
import app.boost.config.RemoteConfig;

public abstract class BaseReminder implements Reminder {

    public final Context context;

    public BaseReminder(Context context, int type) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean sendReminder() {
        boolean success = false;

        // Null content means there is nothing to show: no post and no saved time.
        NotificationContent content = buildNotification();
        if (content != null) {
            success = NotificationGenerator.showReminderNotification(getContext(), content,
                    getNotificationId());
        }

        if (success) {
            saveRemindTime(System.currentTimeMillis());
        }
        return success;
    }

    @Override
    public boolean shouldRemind() {
        // An interval of zero or less turns the reminder off. A last time in the future passes, so
        // a clock moved back cannot block it for good. Example: with a one-day interval, a send 25
        // h ago gives true and one 23 h ago gives false.
        long minRemindInterval = getRemindInterval();
        if (minRemindInterval <= 0) {
            return false;
        }

        long now = System.currentTimeMillis();
        // 检测最近一条提醒，是否和当前提醒的间隔时间超过设定
        long lastRemindTime = getLastRemindTime();
        return now < lastRemindTime || now - lastRemindTime > minRemindInterval;
    }

    @Override
    public void cancelNotification() {
        Context appContext = context.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(getNotificationId());
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * The default per-type interval comes from remote config; subclasses may override it with a
     * fixed value.
     */
    public long getRemindInterval() {
        return RemoteConfig.getNotificationRemindIntervalOfEachType(context);
    }

    public abstract NotificationContent buildNotification();

    public abstract int getNotificationId();

    public abstract long getLastRemindTime();
}
