/*
 * Identifies the device by a case-insensitive substring of the display-id property. It has no
 * singleton, and RomDetector never selects it.
 */
package app.rom.detect;

import app.foreground.AppUtils;

public class OnePlusRom extends RomDetector.NullVersionSource {

    public static boolean isOnePlus() {
        String displayVersion = getDisplayVersion();
        return displayVersion.toLowerCase().contains("oneplus");
    }

    public static String getDisplayVersion() {
        return AppUtils.getSystemProperty("ro.build.display.id");
    }
}
