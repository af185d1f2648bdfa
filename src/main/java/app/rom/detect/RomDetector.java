/*
 * Chooses a version source once per process by probing ROM detectors in a fixed order, and caches
 * the choice in a static field. The first matching detector wins; when none match, a
 * NullVersionSource whose getVersion returns null is used.
 */
package app.rom.detect;

import app.core.ThLogger;

public class RomDetector {

    static {
        ThLogger.forTag(ThLogger.decrypt("350002312B0E1A142C000A2B15190B030A16"));
    }

    /**
     * Null until the first getRom call and never reset afterwards.
     */
    public static VersionSource source;

    /**
     * Holding the class lock means detection runs once and every caller gets the same object. A
     * device matching several probes gets the earliest one; for example, one with both the MiuiRom
     * property and the VivoRom package gets MiuiRom. OnePlusRom and SamsungRom are not probed.
     */
    public static VersionSource getRom() {
        synchronized (RomDetector.class) {
            synchronized (RomDetector.class) {
                if (source == null) {
                    if (MiuiRom.isMiui()) {
                        source = MiuiRom.getInstance();
                    }
                    else if (EmuiRom.isEmui()) {
                        source = EmuiRom.getInstance();
                    }
                    else if (ZteRom.isZte()) {
                        source = ZteRom.getInstance();
                    }
                    else if (SmartisanRom.isSmartisan()) {
                        source = SmartisanRom.getInstance();
                    }
                    else if (OppoRom.hasOppoVersion()) {
                        source = OppoRom.getInstance();
                    }
                    else if (VivoRom.isVivo()) {
                        source = VivoRom.getInstance();
                    }
                    else if (FlymeRom.isFlyme()) {
                        source = FlymeRom.getInstance();
                    }
                    else {
                        source = new NullVersionSource();
                    }
                }
                return source;
            }
        }
    }

    public interface VersionSource {

        String getVersion();
    }

    /**
     * Default for every detector here and the fallback source: it reports no version.
     */
    public static class NullVersionSource implements VersionSource {

        @Override
        public String getVersion() {
            return null;
        }
    }

}
