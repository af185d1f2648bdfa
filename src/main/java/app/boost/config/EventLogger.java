/*
 * Sends a tracker event named enter_<page>_<feature>, with null parameters.
 */
package app.boost.config;

import app.tracker.core.EasyTracker;

public class EventLogger {
    public static void logEnterEvent(String feature, String page) {
        EasyTracker.getInstance().sendEvent("enter_" + page + "_" + feature, null);
    }
}
