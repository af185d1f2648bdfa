/*
 * Treats a non-empty value of its version system property as detection and returns that value as
 * the version, through a lazily created singleton that RomDetector selects.
 */
package app.rom.detect;

import android.text.TextUtils;

import app.core.ThLogger;
import app.foreground.AppUtils;

public class SmartisanRom extends RomDetector.NullVersionSource {

    static {
        ThLogger.forTag(ThLogger.decrypt("24071A0D250E2313060317"));
    }

    public static boolean isSmartisan() {
        return !TextUtils.isEmpty(getSmartisanVersion());
    }

    public static String getSmartisanVersion() {
        return AppUtils.getSystemProperty("ro.smartisan.version");
    }

    public static volatile SmartisanRom instance;

    public static SmartisanRom getInstance() {
        if (instance == null) {
            synchronized (SmartisanRom.class) {
                if (instance == null) {
                    instance = new SmartisanRom();
                }
            }
        }
        return instance;
    }

    @Override
    public String getVersion() {
        return getSmartisanVersion();
    }
}
