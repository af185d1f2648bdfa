/*
 * Reads the ROM's version-name system property. A non-empty value identifies the ROM, and
 * whole-value matches against "v6" and "v7", ignoring case, identify those versions. getVersion
 * returns the same raw value through the singleton.
 */
package app.rom.detect;

import android.text.TextUtils;

import app.core.ThLogger;
import app.foreground.AppUtils;

public class MiuiRom extends RomDetector.NullVersionSource {

    static {
        ThLogger.forTag(ThLogger.decrypt("2A061A0D0A131F0B1C"));
    }

    public static boolean isMiuiV7() {
        // Example: "V7" matches; "V7.1" and null do not.
        return "v7".equalsIgnoreCase(getMiuiVersionName());
    }

    public static boolean isMiuiV6() {
        return "v6".equalsIgnoreCase(getMiuiVersionName());
    }

    public static boolean isMiui() {
        // TextUtils.isEmpty treats null and "" alike.
        return !TextUtils.isEmpty(getMiuiVersionName());
    }

    public static String getMiuiVersionName() {
        return AppUtils.getSystemProperty("ro.miui.ui.version.name");
    }

    public static volatile MiuiRom instance;

    public static MiuiRom getInstance() {
        if (instance == null) {
            synchronized (MiuiRom.class) {
                if (instance == null) {
                    instance = new MiuiRom();
                }
            }
        }
        return instance;
    }

    @Override
    public String getVersion() {
        return getMiuiVersionName();
    }
}
