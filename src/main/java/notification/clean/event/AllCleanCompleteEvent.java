/*
 * Empty marker event posted on EventBus; NotificationCleanService answers it by requesting a
 * summary reload.
 */
package notification.clean.event;

public class AllCleanCompleteEvent {
}
