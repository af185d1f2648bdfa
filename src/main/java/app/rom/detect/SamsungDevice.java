/*
 * Compares the manufacturer build field with a fixed name, ignoring case.
 */
package app.rom.detect;

import android.os.Build;

public class SamsungDevice {
    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
