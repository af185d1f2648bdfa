/*
 * Requests a logger for this class once, when the class is initialized.
 */
package app.notify.access;

import app.core.ThLogger;

public class NotifyLogInit {
    static {
        ThLogger.forClass(NotifyLogInit.class);
    }
}
