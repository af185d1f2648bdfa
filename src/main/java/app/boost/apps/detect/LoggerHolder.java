package app.boost.apps.detect;

import app.core.AppLogger;

/**
 * The logger created when this class loads is not kept.
 */
public class LoggerHolder {

    static {
        AppLogger.forClass(LoggerHolder.class);
    }
}
