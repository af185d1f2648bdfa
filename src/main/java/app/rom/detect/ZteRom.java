/*
 * Detects the device by comparing the manufacturer system property with a fixed name, ignoring
 * case; a null property fails the test.
 */
package app.rom.detect;

import app.core.ThLogger;
import app.foreground.AppUtils;

public class ZteRom extends RomDetector.NullVersionSource {

    static {
        ThLogger.forTag(ThLogger.decrypt("3D1B0A312B0E1A14"));
    }

    public static boolean isZte() {
        String manufacturer = AppUtils.getSystemProperty("ro.product.manufacturer");
        return (manufacturer != null && manufacturer.equalsIgnoreCase("ZTE"));
    }

    public static volatile ZteRom instance;

    public static ZteRom getInstance() {
        if (instance == null) {
            synchronized (ZteRom.class) {
                if (instance == null) {
                    instance = new ZteRom();
                }
            }
        }
        return instance;
    }

    @Override
    public String getVersion() {
        // Returns an empty string rather than null, unlike NullVersionSource, so callers of
        // RomDetector.getRom get "" on this device.
        return "";
    }
}
