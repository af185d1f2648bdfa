/*
 * Detects this ROM from its version system property or, failing that, from an installed system
 * package. The property doubles as the version, returned through a lazily created singleton that
 * RomDetector selects.
 */
package app.rom.detect;

import android.text.TextUtils;

import app.core.AppContext;
import app.core.ThLogger;
import app.foreground.AppUtils;

public class EmuiRom extends RomDetector.NullVersionSource {

    static {
        ThLogger.forTag(ThLogger.decrypt("2F1A0E133A0E2313060317"));
    }

    public static boolean isEmui() {
        // The property is checked first; the package lookup runs only when the property is empty.
        return !TextUtils.isEmpty(getEmuiVersion()) || AppUtils.isPackageInstalled(AppContext.getContext(), "com.huawei.systemmanager");
    }

    public static String getEmuiVersion() {
        return AppUtils.getSystemProperty("ro.build.version.emui");
    }

    public static volatile EmuiRom instance;

    public static EmuiRom getInstance() {
        if (instance == null) {
            synchronized (EmuiRom.class) {
                if (instance == null) {
                    instance = new EmuiRom();
                }
            }
        }
        return instance;
    }

    @Override
    public String getVersion() {
        return getEmuiVersion();
    }
}
