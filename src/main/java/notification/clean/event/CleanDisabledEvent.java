/*
 * Empty marker event; NotificationCleanService answers it by removing its foreground summary
 * notification.
 */
package notification.clean.event;

public class CleanDisabledEvent {
}
