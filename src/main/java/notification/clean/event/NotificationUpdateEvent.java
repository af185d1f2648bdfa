/*
 * Empty marker event that interceptNotification posts each time a notification is stored.
 */
package notification.clean.event;

public class NotificationUpdateEvent {
}
