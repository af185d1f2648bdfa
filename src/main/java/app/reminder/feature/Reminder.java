/*
 * Contract for each reminder: check if due, send, record the time, cancel.
 */
package app.reminder.feature;

public interface Reminder {

    boolean sendReminder();

    void saveRemindTime(long timestamp);

    boolean shouldRemind();

    void cancelNotification();
}
