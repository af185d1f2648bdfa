/*
 * Reads the ROM's version property to tell whether it is present and whether it is above 3.0.0,
 * and returns it as the version through the singleton.
 */
package app.rom.detect;

import android.text.TextUtils;

import app.core.ThLogger;
import app.foreground.AppUtils;

public class OppoRom extends RomDetector.NullVersionSource {

    public static final ThLogger logger = ThLogger.forTag(ThLogger.decrypt("281F1F0B0A131F0B1C"));

    /**
     * Removes every "v", splits on dots and compares the first two numeric parts with 3 and 0. The
     * first part that differs decides; if both are equal, a third part greater than 0 decides, and
     * with no third part the result is true. Examples: "V3.0.1" true, "3.0.0" false, "2.9" false,
     * "3.0" true, "4.0" true.
     */
    public static boolean isVersionAboveThree() {

        try {
            String oppoVersion = AppUtils.getSystemProperty("ro.build.version.opporom").toLowerCase();

            oppoVersion = oppoVersion.replace("v", "");
            String[] versionSet = oppoVersion.split("\\.");
            int index = 0;
            Integer[] threeLevelVersionNumber = new Integer[3];
            Integer[] defaultOppoVersionNumber = new Integer[3];
            defaultOppoVersionNumber[0] = 3;
            defaultOppoVersionNumber[1] = 0;
            defaultOppoVersionNumber[2] = 0;
            for (String s : versionSet) {
                Integer number = Integer.valueOf(s);
                if (index == 0) {
                    if (number != defaultOppoVersionNumber[0]) {
                        return (number.compareTo(defaultOppoVersionNumber[0]) > 0);
                    }
                } else if (index == 1) {
                    if (number != defaultOppoVersionNumber[1]) {
                        return (number.compareTo(defaultOppoVersionNumber[1]) > 0);
                    }
                }
                index++;
            }
            // Parts after the third are still parsed in the loop but do not change the result.
            if (versionSet.length > 2) {
                Integer third = Integer.valueOf(versionSet[2]);
                return third.compareTo(defaultOppoVersionNumber[2]) > 0;
            } else {
                return true;
            }

        } catch (Exception e) {
            // Any exception, such as a non-numeric part, is logged and the method then returns
            // true.
            logger.error(e);
        }
        return true;
    }

    /**
     * Presence check only; RomDetector uses it to select OppoRom.
     */
    public static boolean hasOppoVersion() {
        return !TextUtils.isEmpty(AppUtils.getSystemProperty("ro.build.version.opporom"));
    }

    public static volatile OppoRom instance;

    public static OppoRom getInstance() {
        if (instance == null) {
            synchronized (OppoRom.class) {
                if (instance == null) {
                    instance = new OppoRom();
                }
            }
        }
        return instance;
    }

    @Override
    public String getVersion() {
        return AppUtils.getSystemProperty("ro.build.version.opporom");
    }
}
