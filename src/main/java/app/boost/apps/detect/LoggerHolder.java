/*
 * Requests a ThLogger for this class once, when the class initializes.
 */
package app.boost.apps.detect;

import app.core.ThLogger;

public class LoggerHolder {

    static {
        ThLogger.forClass(LoggerHolder.class);
    }
}
