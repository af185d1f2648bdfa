/*
 * Detects this ROM when the display-id system property contains a marker word, ignoring case, or
 * when a system package is installed. The same property is returned as the version through the
 * singleton that RomDetector selects.
 */
package app.rom.detect;

import app.core.AppContext;
import app.foreground.AppUtils;

public class FlymeRom extends RomDetector.NullVersionSource {

    public static boolean isFlyme() {
        String displayVersion = getDisplayVersion();

        // A null property skips straight to the package check.
        return (displayVersion != null && displayVersion.toLowerCase().contains("flyme")) ||
                AppUtils.isPackageInstalled(AppContext.getContext(), "com.meizu.safe");
    }

    public static String getDisplayVersion() {
        return AppUtils.getSystemProperty("ro.build.display.id");
    }

    public static volatile FlymeRom instance;

    public static FlymeRom getInstance() {
        if (instance == null) {
            synchronized (FlymeRom.class) {
                if (instance == null) {
                    instance = new FlymeRom();
                }
            }
        }
        return instance;
    }

    @Override
    public String getVersion() {
        return getDisplayVersion();
    }
}
