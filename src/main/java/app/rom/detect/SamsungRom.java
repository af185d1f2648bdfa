/*
 * Offers separate checks for two installed system packages and for the brand build field
 * containing a fixed name. None of them feeds RomDetector, and the inherited getVersion returns
 * null.
 */
package app.rom.detect;

import android.os.Build;

import app.core.AppContext;
import app.foreground.AppUtils;

public class SamsungRom extends RomDetector.NullVersionSource {

    public static boolean hasLoolPackage() {
        return AppUtils.isPackageInstalled(AppContext.getContext(), "com.samsung.android.lool");
    }

    public static boolean hasSmartManagerPackage() {
        return AppUtils.isPackageInstalled(AppContext.getContext(), "com.samsung.android.sm");
    }

    public static boolean isSamsungBrand() {
        return Build.BRAND.toLowerCase().contains("samsung");
    }
}
