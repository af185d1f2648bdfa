package app.rom.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** The ROM is told from the system properties the vendors set. */
@RunWith(RobolectricTestRunner.class)
public class RomDetectorTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        RomDetector.source = null;
    }

    @Test
    public void detectsRomFromProperties() {
        assertEquals(RomDetector.NullVersionSource.class, RomDetector.getRom().getClass());

        RomDetector.source = null;
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        assertTrue(RomDetector.getRom() instanceof MiuiRom);
        assertEquals("V12", RomDetector.getRom().getVersion());
    }

    @Test
    public void oppoVersionAboveThree() {
        ShadowSystemProperties.override("ro.build.version.opporom", "V3.2.1");
        assertTrue(OppoRom.isVersionAboveThree());
        ShadowSystemProperties.override("ro.build.version.opporom", "V2.9");
        assertFalse(OppoRom.isVersionAboveThree());
        ShadowSystemProperties.override("ro.build.version.opporom", "V3.0.0");
        assertFalse(OppoRom.isVersionAboveThree());
    }
}
