/*
 * Records an action event as a verbose log line tagged AthenaUtil that carries only the category.
 */
package com.lorririx.boost.imgcompress.othermodel;

import app.permission.util.AppLogger;

public class AthenaUtil {
    public static void logAction(String category, String action) {
        AppLogger.logVerbose("AthenaUtil", "action Value GA : " + category,new Object[0]);
    }
}
