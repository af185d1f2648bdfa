/*
 * Detects this ROM when the model build field contains a lowercase marker or a system package is
 * installed. The version comes from a separate OS-version property.
 */
package app.rom.detect;

import android.os.Build;

import app.core.AppContext;
import app.core.ThLogger;
import app.foreground.AppUtils;

public class VivoRom extends RomDetector.NullVersionSource {

    static {
        ThLogger.forTag(ThLogger.decrypt("3106190B0A131F0B1C"));
    }

    public static boolean isVivo() {
        // contains is case-sensitive, so a model string with the marker capitalized fails this
        // test and only the package check can match.
        return Build.MODEL.contains("vivo") || AppUtils.isPackageInstalled(AppContext.getContext(), "com.iqoo.secure");
    }

    public static volatile VivoRom instance;

    public static VivoRom getInstance() {
        if (instance == null) {
            synchronized (VivoRom.class) {
                if (instance == null) {
                    instance = new VivoRom();
                }
            }
        }
        return instance;
    }

    @Override
    public String getVersion() {
        return AppUtils.getSystemProperty("ro.vivo.os.version");
    }
}
