/*
 * Empty marker event; NotificationCleanService answers it by rescanning active notifications (a
 * REFRESH).
 */
package notification.clean.event;

public class CleanEnabledEvent {
}
